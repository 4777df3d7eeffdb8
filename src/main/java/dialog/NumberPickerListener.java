package dialog;

/** Receives the colour chosen in a NumberPickerDialog (an ARGB int). */
public interface NumberPickerListener {
    /**
     * From NumberPickerDialog the alpha byte is always 0xFF.
     */
    void onNumberSelected(int number);
}
