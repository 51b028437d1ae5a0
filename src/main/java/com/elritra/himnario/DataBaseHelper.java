package com.elritra.himnario;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *
 * DataBaseHelper tiene la logica necesaria para crear y obtener los datos de la bbdd
 * copiando la base de datos incluida en los assets de la aplicacion.
 *
 * usage:
 * 1. instantiate DataBaseHelper myDbHelper = new DataBaseHelper(context);
 * 2. call method myDbHelper.createDataBase();
 *
 * this is enough to start working with the database
 *
 * Querying from databases could be done with a Cursor object.
 * You can see an example of this in MainActivity#initLocalDatabase()
 */

public class DataBaseHelper extends SQLiteOpenHelper{
    private static String TAG = DataBaseHelper.class.getName(); // Tag just for the LogCat window
    private static String DB_NAME = "data.sqlite"; //Database name
    private String DB_PATH; //ruta de la bbdd en el dispositivo local
    private final Context myContext;
    private SQLiteDatabase myDataBase = null;
    /**
    * Constructor
    * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
    * @param context
    */
    public DataBaseHelper(Context context) {
        // Version 2 is passed, but onCreate and onUpgrade are empty, so tables come only from the
        // copied asset file.
        super(context, DB_NAME, null, 2);
        this.myContext = context;
        /**
         * Lee la ruta del dispositivo donde debe estar o sera alojada la base de datos.
         * Los datos son guardados en una SQLite que se encontrara en application assets( /assets/data.sqlite en nuestro caso)
         **/
        DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
    }

    /**
     * createDataBase copies the database from the local assets/DB_NAME into the default system path
     * of your application. If it's not already present, an empty database is created first
     * so we are gonna be able to overwrite that database with our database.
     @throws IOException
     */
    public void createDataBase() throws IOException {
        // Both branches copy the asset, so an existing device file is overwritten on every call
        // and changes written to it do not survive the next call.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            Log.e("log_tag", "database does exist");
            copyDataBase();
        } else {
            Log.e("log_tag", "database does not exist");
            //Ahora al llamar a this.getReadableDatabase()
            // se crean una nueva base de datos vacias
            this.getReadableDatabase();
            // getReadableDatabase creates the databases folder and an empty file; closing right
            // away releases that handle before the copy writes over the file.
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // Only this branch turns the IOException into an Error; in the other branch it
                // propagates to the caller.
                throw new Error("Error copying database");
            }
        }
    }
	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 **/
    private void copyDataBase() throws IOException {
        //Abre la base de datos local como 'input stream'
        String outFileName;
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Ruta a preparar donde la base de datos vacia será guardada
        outFileName = DB_PATH + DB_NAME;
        //Abre la base de datos vacia como 'output stream'
        OutputStream myOutput = new FileOutputStream(outFileName);
        //Transfiero bytes a DB_PATH (carpeta databases de la app)
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; writing only `length` bytes keeps the last partial
        // chunk from being padded with stale buffer data.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //cerrar streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }
	/**
	 * Check if the database file already exists in the system folder.
	 * @return boolean true if it exists, false if it doesn't
	 */
    private boolean checkDataBase() {
        // Same path that copyDataBase writes to.
        File dbFile = new File(DB_PATH + DB_NAME);
        Log.e("dbFile", dbFile + "   "+dbFile.exists());
        return dbFile.exists();
    }
    /**
    * Opens the Database from databases system folder
    * */
    public boolean openDataBase() throws SQLException {
    //Open the database
        String myPath = DB_PATH + DB_NAME;
        Log.v("mPath", myPath);
        // CREATE_IF_NECESSARY creates an empty file if none is at the path. The handle kept in
        // myDataBase is what close() releases.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return myDataBase.isOpen();
    }
    @Override
    public synchronized void close() {
        // myDataBase is set only by openDataBase, so it is null when the helper was opened through
        // getReadableDatabase.
        if (myDataBase != null){
        //close database
            myDataBase.close();
        }
        SQLiteDatabase.releaseMemory();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    @Override
    public void onOpen(SQLiteDatabase db) {
        // called every time that the database is opened
        super.onOpen(db);
    }


}
