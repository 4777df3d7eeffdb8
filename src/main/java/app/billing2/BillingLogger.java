/*
 * Carries three unrelated roles. scoreCell rates a cell on a 15x15 board by summing, over four
 * line directions, a score from the length of the player's run through it and how many of its ends
 * are blocked. getInstance reads the table resource once as character pairs into two maps, so
 * translate and reverseTranslate can swap characters either way and leave unmapped ones unchanged.
 * As a billing listener, a connected client triggers the subscription details query, and any
 * failure goes straight to the callback with a null product.
 */
package app.billing2;

import app.billing.BillingManager;
import app.billing.QueryCallback;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Gomoku move score, the character table of the chat (classpath /cfg/ts.tab) and the billing
 * connection listener that queries the subscription. Both fields change meaning with the
 * constructor used: source and target are the forward and reverse tables, or the query callback
 * and the billing manager.
 */
public final class BillingLogger implements BillingClientStateListener {
    /**
     * Set by getInstance only after both maps are filled; later calls reuse it.
     */
    public static BillingLogger instance;
    public Object source;
    public Object target;

    /**
     * Expects a 15x15 board where 0 means empty; the cell at (row, col) is counted as the player's
     * own stone, whatever it holds.
     */
    public static int scoreCell(int[][] board, int row, int col, int player) {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        int score = 0;

        for (int[] dir : directions) {
            // The stone at (row, col) counts as part of the line.
            int threat = 1;
            int blockedEnds = 0;

            // Walks at most four cells forward. The board edge or any other non-zero value counts
            // as a blocked end, while an empty cell just stops the walk.
            for (int i = 1; i < 5; i++) {
                int r = row + i * dir[0];
                int c = col + i * dir[1];
                if (r < 0 || r >= 15 || c < 0 || c >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][c];
                if (cell == player) {
                    threat++;
                } else {
                    if (cell != 0) {
                        blockedEnds++;
                    }
                    break;
                }
            }

            // The same walk in the opposite direction, so each line is measured through the cell
            // on both sides.
            for (int i = 1; i < 5; i++) {
                int r = row - i * dir[0];
                int c = col - i * dir[1];
                if (r < 0 || r >= 15 || c < 0 || c >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][c];
                if (cell == player) {
                    threat++;
                } else {
                    if (cell != 0) {
                        blockedEnds++;
                    }
                    break;
                }
            }

            int lineScore = 0;
            // Five or more in a row scores the win value whatever the ends. For example, two own
            // stones on one side and one on the other give threat 4: that is 10000 with both ends
            // open, 1000 with one blocked, and 0 with both blocked.
            if (threat >= 5) {
                lineScore = 100000;
            } else if (blockedEnds == 0) {
                lineScore = threat == 1 ? 10 : threat == 2 ? 100 : threat == 3 ? 1000 : threat == 4 ? 10000 : 0;
            } else if (blockedEnds == 1) {
                lineScore = threat == 1 ? 1 : threat == 2 ? 10 : threat == 3 ? 100 : threat == 4 ? 1000 : 0;
            }

            // The four directions add up, so a cell that makes two open threes scores 2000.
            score += lineScore;
        }

        return score;
    }

    public static BillingLogger getInstance() throws IOException {
        if (instance == null) {
            BillingLogger loaded = new BillingLogger(0);
            ArrayList<Character> chars = new ArrayList<>();
            BufferedReader configReader = new BufferedReader(new InputStreamReader(
                    BillingLogger.class.getResourceAsStream("/cfg/ts.tab"), "UTF-8"));
            int nextChar;
            while ((nextChar = configReader.read()) != -1) {
                chars.add((char) nextChar);
            }
            configReader.close();
            // An odd count would leave a character with no partner, so loading stops before any
            // map is built and instance stays null.
            if ((chars.size() % 2) != 0) {
                throw new RuntimeException("The conversion table may be damaged or not exists");
            }
            loaded.source = new HashMap<Character, Character>();
            loaded.target = new HashMap<Character, Character>();
            // Pair i is (chars[i], chars[i+1]): source maps the first to the second and target the
            // second to the first. If a key repeats, the later pair wins.
            for (int i = 0; i < chars.size(); i += 2) {
                ((HashMap<Character, Character>) loaded.source).put(chars.get(i), chars.get(i + 1));
                ((HashMap<Character, Character>) loaded.target).put(chars.get(i + 1), chars.get(i));
            }
            instance = loaded;
        }
        return instance;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();

        // In this role source holds the callback, which may be null; a null callback is then
        // simply not told of failures.
        QueryCallback verificationCallback = (QueryCallback) this.source;
        if (responseCode == 0) {
            BillingManager manager = (BillingManager) this.target;
            manager.querySubscriptionDetails(verificationCallback);
        } else if (verificationCallback != null) {
            verificationCallback.onProductDetails(null, result.getDebugMessage());
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        QueryCallback callback = (QueryCallback) this.source;
        if (callback != null) {
            callback.onProductDetails(null, "BillingServiceDisconnected");
        }
    }

    /**
     * Looks up each char in target, so it undoes translate for characters the table maps one to
     * one; characters absent from the table are copied unchanged. The lookup is per char, so a
     * surrogate pair is looked up as two separate halves.
     */
    public final String reverseTranslate(String input) {
        char[] mapped = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.target;
            Character mappedChar = ch;
            if (table.get(ch) != null) {
                mappedChar = table.get(mappedChar);
            }
            mapped[i] = mappedChar;
        }
        return new String(mapped);
    }

    /**
     * Same per-char lookup as reverseTranslate but through source; an empty input gives an empty
     * string.
     */
    public final String translate(String original) {
        char[] mapped = new char[original.length()];
        for (int i = 0; i < original.length(); i++) {
            char ch = original.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.source;
            Character mappedChar = ch;
            if (table.get(ch) != null) {
                mappedChar = table.get(mappedChar);
            }
            mapped[i] = mappedChar;
        }
        return new String(mapped);
    }

    /**
     * Billing role: target is the manager that runs the query and source is the callback that
     * receives the outcome.
     */
    public BillingLogger(BillingManager target, QueryCallback source) {
        this.target = target;
        this.source = source;
    }

    /**
     * Table role: the argument is not read, and getInstance fills both maps afterwards.
     */
    public BillingLogger(int ignored) {}
}
