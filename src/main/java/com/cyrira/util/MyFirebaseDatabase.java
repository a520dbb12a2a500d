/*
 * A lazily created singleton. init must run once a Firebase app exists; it fills in the database
 * reference and the player id that both write methods read. Until then, or when init found no
 * Firebase app, database stays null and the writes return at once. The writes take the lock only
 * to read that shared state and build their reference; the network calls run outside it. Player
 * data is overwritten in a single write, while level statistics go through a read-modify-write
 * transaction that folds one play into each average.
 */
package com.cyrira.util;

import android.app.Activity;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

import game.level.PlayerData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Realtime Database records. Each player's last level and score go to users/<player id>; per mode
 * and level, levels/mode_<mode>/level_<level> holds the number of recorded plays ("count") and the
 * running averages of "stars", "score", "pass" and "result". The player id is made once and kept
 * in PlayerData. Any thread may call in: the averages are updated in a transaction, so plays
 * recorded at the same time are all counted. Without a Firebase app every call does nothing.
 */
public class MyFirebaseDatabase {
    private static final String TAG = "MyFirebaseDatabase";
    /**
     * Created on the first getInstance call, under the class lock.
     */
    private static MyFirebaseDatabase instance;
    private DatabaseReference database;
    private String playerId;

    public static synchronized MyFirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new MyFirebaseDatabase();
        }
        return instance;
    }

    public synchronized void init(Activity activity) {
        // FirebaseDatabase.getInstance fails without a default Firebase app, so init leaves
        // everything unset in that case.
        if (FirebaseApp.getApps(activity).isEmpty()) {
            return;
        }
        database = FirebaseDatabase.getInstance().getReference();
        playerId = PlayerData.getString("firebase_player_id");
        // The id is generated once and saved in PlayerData, so later launches write to the same
        // users node.
        if (playerId == null || playerId.isEmpty()) {
            playerId = UUID.randomUUID().toString();
            PlayerData.putString("firebase_player_id", playerId);
            PlayerData.save();
        }
    }

    public void updateLastLevelToFirebase(int level, int score) {
        DatabaseReference player;
        synchronized (this) {
            if (database == null) {
                return;
            }
            // database and playerId are read under the same lock that init sets them under.
            player = database.child("users").child(playerId);
        }
        Map<String, Object> values = new HashMap<>();
        values.put("last_level", level);
        values.put("last_score", score);
        // setValue replaces the whole node, so any other keys under users/<player id> are removed.
        player.setValue(values);
    }

    /**
     * Adds one play of the level to its averages.
     */
    public void averageLevel(int mode, int level, final int stars, final int score, final int starPass,
                             final int result) {
        DatabaseReference stats;
        synchronized (this) {
            if (database == null) {
                return;
            }
            stats = database.child("levels").child("mode_" + mode).child("level_" + level);
        }
        stats.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData data) {
                // Firebase may call doTransaction again with newer data when another client
                // changed the node in the meantime. Each run recomputes from the data it is given,
                // so no play is counted twice. Absent values count as zero plays.
                Long recorded = data.child("count").getValue(Long.class);
                long count = recorded == null ? 0 : recorded;
                addToAverage(data, "stars", count, stars);
                addToAverage(data, "score", count, score);
                addToAverage(data, "pass", count, starPass);
                addToAverage(data, "result", count, result);
                // count is written after the four averages, because each of them divides by the
                // old count + 1.
                data.child("count").setValue(count + 1);
                return Transaction.success(data);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                if (error != null) {
                    // A failed transaction is only logged, and the play is not recorded.
                    Log.w(TAG, "Level stats not recorded: " + error.getMessage());
                }
            }
        });
    }

    /**
     * The average of count values becomes that of count + 1 with value added.
     */
    private static void addToAverage(MutableData data, String key, long count, int value) {
        // Example: with count 3, a stored average of 2.0 and a value of 4, the result is 2.0 + (4
        // - 2.0) / 4 = 2.5, the same as (2.0 × 3 + 4) / 4. With no stored value the average starts
        // at 0, so the first play stores the value itself.
        Double recorded = data.child(key).getValue(Double.class);
        double average = recorded == null ? 0 : recorded;
        data.child(key).setValue(average + (value - average) / (count + 1));
    }
}
