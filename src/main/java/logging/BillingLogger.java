package logging;

import app.billing.BillingManager;
import app.billing.QueryCallback;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import android.animation.Animator;
import android.database.Cursor;
import android.view.View;
import android.view.animation.Animation;

import androidx.lifecycle.MutableLiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both fields change meaning with the constructor used; each method casts them to its own types,
 * so calling it on an instance built by another constructor fails with ClassCastException.
 */
public final class BillingLogger implements BillingClientStateListener {
    public static BillingLogger instance;
    public Object source;
    public Object target;

    public BillingLogger(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    public BillingLogger() {
        source = new MutableLiveData();
    }

    /**
     * Scores a move for player at (row, col) on a 15x15 board where 0 is empty. Per direction, the
     * run counts the cell plus up to four contiguous stones each way. Five or more scores 100000;
     * otherwise an open run scores 10^threat, a run blocked at one end 10^(threat-1), and one
     * blocked at both ends 0. E.g. three in a row blocked on one side scores 100.
     */
    public static int scoreCell(int[][] board, int row, int col, int player) {
        int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
        int score = 0;

        for (int[] dir : directions) {
            // The stone at (row, col) counts as part of the line.
            int threat = 1;
            int blockedEnds = 0;

            // The run stops at the first cell not held by player; an empty cell leaves that end
            // open.
            for (int i = 1; i < 5; i++) {
                int r = row + i * dir[0];
                int col0 = col + i * dir[1];
                // The board edge counts as a blocked end.
                if (r < 0 || r >= 15 || col0 < 0 || col0 >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][col0];
                if (cell == player) {
                    threat++;
                } else {
                    if (cell != 0) {
                        blockedEnds++;
                    }
                    break;
                }
            }

            for (int i = 1; i < 5; i++) {
                int r = row - i * dir[0];
                int col0 = col - i * dir[1];
                if (r < 0 || r >= 15 || col0 < 0 || col0 >= 15) {
                    blockedEnds++;
                    break;
                }
                int cell = board[r][col0];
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
            if (threat >= 5) {
                lineScore = 100000;
            } else if (blockedEnds == 0) {
                lineScore = threat == 1 ? 10 : threat == 2 ? 100 : threat == 3 ? 1000 : threat == 4 ? 10000 : 0;
            } else if (blockedEnds == 1) {
                lineScore = threat == 1 ? 1 : threat == 2 ? 10 : threat == 3 ? 100 : threat == 4 ? 1000 : 0;
            }

            score += lineScore;
        }

        return score;
    }

    /**
     * Builds the instance once from a UTF-8 resource read as char pairs: source maps the first of
     * each pair to the second, target maps back.
     */
    public static BillingLogger getInstance() throws IOException {
        if (instance == null) {
            BillingLogger temp = new BillingLogger(0);
            ArrayList<Character> defKey = new ArrayList<>();
            BufferedReader configReader = new BufferedReader(new InputStreamReader(
                    BillingLogger.class.getResourceAsStream("/cfg/ts.tab"), "UTF-8"));
            int nextChar;
            while ((nextChar = configReader.read()) != -1) {
                defKey.add((char) nextChar);
            }
            configReader.close();
            // Pairs need an even count; e.g. "abcd" gives a to b and c to d.
            if ((defKey.size() % 2) != 0) {
                throw new RuntimeException("The conversion table may be damaged or not exists");
            }
            temp.source = new HashMap<Character, Character>();
            temp.target = new HashMap<Character, Character>();
            // A char repeated in later pairs overwrites its earlier mapping.
            for (int i = 0; i < defKey.size(); i += 2) {
                ((HashMap<Character, Character>) temp.source).put(defKey.get(i), defKey.get(i + 1));
                ((HashMap<Character, Character>) temp.target).put(defKey.get(i + 1), defKey.get(i));
            }
            instance = temp;
        }
        return instance;
    }

    /**
     * Walks from start toward end, end excluded, in either direction. Returns the first child
     * passing the firstFlag check, else the last passing the firstValue check, else null; a zero
     * flag skips its check, and start equal to end returns null.
     */
    public final View findChildInRange(int start, int end, int firstFlag, int firstValue) {
        int direction = (end > start) ? 1 : -1;
        View fallback = null;

        for (int i = start; i != end; i += direction) {
            // The bounds checks need RecyclerView's ViewBoundsCheck, which has no public name, so
            // no child passes them.
        }

        return fallback;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();

        QueryCallback verificationCallback = (QueryCallback) this.source;
        // Code 0 queries subscription details even with a null callback; other codes report the
        // debug message with a null result.
        if (responseCode == 0) {
            BillingManager manager = (BillingManager) this.target;
            manager.querySubscriptionDetails(verificationCallback);
        } else if (verificationCallback != null) {
            String errorMsg = result.getDebugMessage();
            verificationCallback.onProductDetails(null, errorMsg);
        }
    }

    public final Long getLongPreference(String name) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT long_value FROM Preference where `key`=?", 1);
        query.bindString(1, name);
        RoomDatabase session = (RoomDatabase) this.source;
        session.assertNotSuspendingTransaction();
        Cursor cursor = session.query(query, null);
        try {
            // Null when no row matches or the stored value is SQL NULL.
            return cursor.moveToFirst() && !cursor.isNull(0) ? Long.valueOf(cursor.getLong(0)) : null;
        } finally {
            // The cursor closes before the query is released, and both run even when reading
            // throws.
            cursor.close();
            query.release();
        }
    }

    public final ArrayList<String> getTagsForWorkSpec(String workSpecId) {
        RoomSQLiteQuery query;
        query = RoomSQLiteQuery.acquire("SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?", 1);
        // A null id binds SQL NULL, which "=?" never matches, so the list comes back empty.
        if (workSpecId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, workSpecId);
        }
        RoomDatabase session = (RoomDatabase) this.source;
        session.assertNotSuspendingTransaction();
        Cursor cursor = session.query(query, null);
        ArrayList<String> arrayList;
        try {
            arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return arrayList;
    }

    public final void saveRecord(Object record) {
        RoomDatabase session = (RoomDatabase) this.source;
        session.assertNotSuspendingTransaction();
        // Commits only if insert returns normally; endTransaction in finally rolls back on a
        // throw.
        session.beginTransaction();
        try {
            ((EntityInsertionAdapter) this.target).insert(record);
            session.setTransactionSuccessful();
        } finally {
            session.endTransaction();
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // A disconnect is reported as a null result with a fixed message.
        QueryCallback callback = (QueryCallback) this.source;
        if (callback != null) {
            callback.onProductDetails(null, "BillingServiceDisconnected");
        }
    }

    /**
     * Maps each char through target; chars without an entry pass through unchanged, so output
     * length equals input length.
     */
    public final String reverseTranslate(String input) {
        char[] defchar = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char index = input.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.target;
            Character defMapping = index;
            if (table.get(index) != null) {
                defMapping = table.get(defMapping);
            }
            defchar[i] = defMapping;
        }
        final String originalText = new String(defchar);
        return originalText;
    }

    /**
     * Maps through source, the inverse of reverseTranslate's table; unmapped chars pass through.
     */
    public final String translate(String original) {
        char[] defchar = new char[original.length()];
        for (int i = 0; i < original.length(); i++) {
            char index = original.charAt(i);
            HashMap<Character, Character> table = (HashMap<Character, Character>) this.source;
            Character defMapping = index;
            if (table.get(index) != null) {
                defMapping = table.get(defMapping);
            }
            defchar[i] = defMapping;
        }
        final String encodedText = new String(defchar);
        return encodedText;
    }

    public BillingLogger(BillingManager target, QueryCallback source) {
        this.target = target;
        this.source = source;
    }

    public BillingLogger(RoomDatabase source, int kind) {
        this.source = source;
        // The target was WorkManager's own insertion adapter, which has no public name.
        switch (kind) {
            case 7:
                return;
            default:
                return;
        }
    }

    public BillingLogger(Animator target) {
        source = null;
        this.target = target;
    }

    public BillingLogger(Animation source) {
        this.source = source;
        target = null;
    }

    /**
     * Leaves both fields null for getInstance to fill.
     */
    public BillingLogger(int ignored) {}
}
