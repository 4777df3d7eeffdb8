/*
 * Holds one chat row. characterId starts at "2001", which ChatCallback replaces with the chosen
 * voice key; msgId starts at 0 and isHidden at false.
 */
package app.model;

/** One chat row (table ChatMessage): type 1 robot, 2 user. */
public class ChatMessage {
    public int msgId;
    public int type;
    public String msg;
    public String dateStr;
    public String name;
    public String characterId = "2001";
    public boolean isHidden;

    public ChatMessage(int type, String msg, String name, String dateStr) {
        this.type = type;
        this.msg = msg;
        this.name = name;
        this.dateStr = dateStr;
    }
}
