/*
 * Ships a prebuilt SQLite database for each language as an app asset, copies it into the app's
 * databases directory on first use, and serves rows of its Joke table as Estado objects. The
 * constructor works out the target path, copies the asset when no file exists there, and then
 * opens a separate handle kept in mDataBase. The query and update methods instead use the helper's
 * own getReadableDatabase/getWritableDatabase connection. The path and name are static, so every
 * instance reads whatever the most recently constructed one set. getAllEstados also keeps a day
 * stamp and a seed in shared preferences, so its shuffle changes once per day.
 */
package com.dalsavio.frases.helper;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.format.DateUtils;
import android.util.Log;

import com.dalsavio.frases.model.Estado;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Random;

public class FrasesDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "estadosDB";
    private static final int DATABASE_VERSION = 1;
    private static final String KEY_FAVORITO = "joke_favorite";
    private static final String KEY_ID = "joke_id";
    private static final String KEY_TEXTO = "joke_text";
    private static final String LOG = "BaseDatos";
    private static final String TABLE_ESTADO = "Joke";
    /**
     * Both path parts are static and each constructor call overwrites them, so all instances share
     * the file of the last database constructed.
     */
    private static String DB_PATH = "";
    private static String DB_NAME = "";
    /**
     * Opened by openDataBase and closed only by close(); no query method reads this handle.
     */
    private SQLiteDatabase mDataBase;
    private final Context mContext;

    /**
     * The schema and rows come from the copied asset file, so neither hook creates or migrates
     * anything.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The database argument is both the file name written under databases/ and the asset name
     * copied from; an IOException during setup is turned into an Error.
     */
    public FrasesDatabaseHelper(Context context, String database) {
        super(context, database, null, 10);
        DB_NAME = database;
        // From API 17 the data directory comes from ApplicationInfo; older releases build the
        // fixed /data/data/<package> layout by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.mContext = context;
        // Copying must come before opening: openDataBase uses CREATE_IF_NECESSARY, so opening
        // first would create an empty file at the path, and later checkDataBase calls would then
        // skip the copy.
        try {
            createDataBase();
            openDataBase();
        } catch (IOException ioe) {
            Log.e("Frases", ioe.toString() + "  UnableToCreateDatabase");
            throw new Error("UnableToCreateDatabase");
        } catch (SQLException e) {
        }
    }

    public void createDataBase() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        // The copy runs only when no file exists at DB_PATH + DB_NAME, so an existing file is
        // always kept as it is.
        if (!mDataBaseExist) {
            // Opening and closing through the helper creates an empty database at its default
            // location, which makes sure the databases directory exists before FileOutputStream
            // writes into it.
            getReadableDatabase();
            close();
            try {
                copyDataBase();
                Log.e("Frases", "createDatabase database created");
            } catch (IOException e) {
                // The failure is rethrown as an Error, not an IOException, so the constructor's
                // IOException handler does not see it.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    /**
     * Streams the asset with the same name over the target file in 1024-byte chunks; for a
     * 2500-byte asset the reads return 1024, 1024, 452 and then -1, which ends the loop.
     */
    private void copyDataBase() throws IOException {
        InputStream mInput = this.mContext.getAssets().open(DB_NAME);
        String outFileName = DB_PATH + DB_NAME;
        OutputStream mOutput = new FileOutputStream(outFileName);
        byte[] mBuffer = new byte[1024];
        while (true) {
            int mLength = mInput.read(mBuffer);
            if (mLength <= 0) {
                break;
            }
            mOutput.write(mBuffer, 0, mLength);
        }
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    /**
     * Returns true whenever openDatabase hands back a handle; the path is the same one the copy
     * wrote to.
     */
    public boolean openDataBase() throws SQLException {
        String mPath = DB_PATH + DB_NAME;
        this.mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        if (this.mDataBase != null) {
            return true;
        }
        return false;
    }

    @Override
    public synchronized void close() {
        if (this.mDataBase != null) {
            this.mDataBase.close();
        }
        super.close();
    }

    /**
     * ContentValues stores the boolean favourite as 1 or 0; insert reports failure as -1, which
     * becomes false here.
     */
    public boolean saveEstado(Estado estado) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TEXTO, estado.getEstado());
        values.put(KEY_FAVORITO, estado.isFavorito());
        return db.insert(TABLE_ESTADO, null, values) != -1;
    }

    /**
     * Loads and shuffles every row only to count them; any exception while reading is swallowed,
     * so an unreadable table also reports empty.
     */
    public boolean estaVacia() {
        ArrayList<Estado> estados = new ArrayList<>();
        try {
            estados = getAllEstados();
        } catch (Exception e) {
        }
        return estados.size() == 0;
    }

    /**
     * When the id matches no row, a random row is returned instead, so a caller can tell a miss
     * from a hit only by comparing getId() with the requested id.
     */
    public Estado getEstado(long estado_id) {
        // Starts true and is set to false only when the stored flag is 0 or negative, so stored
        // values such as 1 or 2 both read as favourite.
        boolean favorito = true;
        SQLiteDatabase db = getReadableDatabase();
        String selectQuery = "SELECT  * FROM Joke WHERE joke_id = " + estado_id;
        Log.e(LOG, selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);
        Estado estado = new Estado();
        if (c != null) {
            if (c.moveToFirst()) {
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                if (c.getInt(c.getColumnIndex(KEY_FAVORITO)) <= 0) {
                    favorito = false;
                }
                estado.setFavorito(favorito);
            } else {
                // Not found: fall back to a random row
                String selectQuery2 = "SELECT  * FROM Joke";
                c.close();
                c = db.rawQuery(selectQuery2, null);
                Random rnd = new Random();
                // The fallback needs the table to hold at least one row, because nextInt(0)
                // throws.
                if (c != null && c.moveToPosition(rnd.nextInt(c.getCount()))) {
                    estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                    estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                    if (c.getInt(c.getColumnIndex(KEY_FAVORITO)) <= 0) {
                        favorito = false;
                    }
                    estado.setFavorito(favorito);
                }
            }
            c.close();
        }
        Log.e("getEstado() - estado_id", estado_id + " - " + estado.getId());
        return estado;
    }

    /**
     * Rows are matched on joke_id only; an id with no row updates nothing, and the method reports
     * nothing either way.
     */
    public void updateFavorito(long id, boolean valor) {
        ContentValues data = new ContentValues();
        data.put(KEY_FAVORITO, valor);
        getReadableDatabase().update(TABLE_ESTADO, data, "joke_id=" + id, null);
    }

    /**
     * Reads every row and then shuffles them with a seed kept in the prefs file, so a given seed
     * and row list always give the same order.
     */
    public ArrayList<Estado> getAllEstados() {
        ArrayList<Estado> estados = new ArrayList<>();
        String selectQuery = "SELECT  * FROM Joke";
        Log.e(LOG, selectQuery);
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Estado estado = new Estado();
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
                estados.add(estado);
            } while (c.moveToNext());
        }
        c.close();
        // Shuffle with a seed that changes once per day
        SharedPreferences prefs = this.mContext.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // checked holds the day value at which the seed last changed (0 means never), and rand
        // holds the seed, which starts at 1.
        long lastCheckedMillis = prefs.getLong("checked", 0L);
        int rand = prefs.getInt("rand", 1);
        Calendar cal = Calendar.getInstance();
        // The time-of-day fields are cleared before the millis are read, so now is compared at the
        // level of days rather than the exact moment.
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
        long now = cal.getTimeInMillis();
        // Example: the first call stores now and shuffles with seed 1; a call a day or more later
        // stores the new day, shuffles with seed 2 and saves 2; calls in between reuse the saved
        // seed and repeat the same order.
        if (lastCheckedMillis == 0) {
            prefs.edit().putLong("checked", now).commit();
            Collections.shuffle(estados, new Random(rand));
        } else if (now - lastCheckedMillis >= DateUtils.DAY_IN_MILLIS) {
            prefs.edit().putLong("checked", now).commit();
            int rand2 = rand + 1;
            Collections.shuffle(estados, new Random(rand2));
            prefs.edit().putInt("rand", rand2).commit();
        } else {
            Collections.shuffle(estados, new Random(rand));
        }
        return estados;
    }

    /**
     * A bare joke_favorite in WHERE is true in SQLite for any nonzero value, so only rows stored
     * as true come back, and unlike getAllEstados they are not shuffled.
     */
    public ArrayList<Estado> getAllEstadosFavoritos() {
        ArrayList<Estado> estados = new ArrayList<>();
        String selectQuery = "SELECT  * FROM Joke WHERE joke_favorite";
        Log.e(LOG, selectQuery);
        Cursor c = getReadableDatabase().rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                Estado estado = new Estado();
                estado.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                estado.setEstado(c.getString(c.getColumnIndex(KEY_TEXTO)));
                estado.setFavorito(c.getInt(c.getColumnIndex(KEY_FAVORITO)) > 0);
                estados.add(estado);
            } while (c.moveToNext());
        }
        c.close();
        return estados;
    }

    /**
     * getReadableDatabase reopens the helper connection if it was closed, and that connection is
     * then closed; mDataBase stays open.
     */
    public void closeDB() {
        SQLiteDatabase db = getReadableDatabase();
        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Returns true when at least one row with that id was removed.
     */
    public boolean deleteEstado(long estado_id) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(TABLE_ESTADO, "joke_id=" + estado_id, null) > 0;
    }
}
