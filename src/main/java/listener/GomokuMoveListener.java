package listener;

/** Marks the object the Gomoku board hands its moves to; the board reads the screen from ScreenHolder.activity. */
public interface GomokuMoveListener {
}
