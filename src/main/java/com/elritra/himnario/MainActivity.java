/*
 * Shows the searchable hymn list and opens a chosen song in VisorActivity. onCreate first reads
 * the "position" preference to pick the light or dark theme before the view is built, then loads
 * every row of the canciones table into himnario and wraps it in ListItemAdapter; typing in
 * listFilter filters by title. A song is opened either by tapping a row or by submitting its
 * number in the action-bar search, and each time this activity finishes itself before starting the
 * viewer. The action-bar switch stores the theme choice and restarts the activity so onCreate
 * applies it.
 */
package com.elritra.himnario;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
    EditText listFilter;
    ListView listView;

    ArrayList<Cancion> himnario= new ArrayList<>();
    ListItemAdapter listItemAdapter =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Check if there are data on the shared preferences

        boolean prefsExist=  new File(getApplicationInfo().dataDir + "/shared_prefs/com.elritra.himnario_preferences.xml").exists();
        int position;
        if(!prefsExist){
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("position", 0);
            edit.commit();
            position= 0;
        }else{
            position = prefs.getInt("position",0);
        }

        //Set the theme before onCreate
        if(position==0){
            setTheme(R.style.AppTheme);
        }else{
            setTheme(R.style.DarkTheme);
            // checkSwitch is read later in onCreateOptionsMenu so the switch shows the dark state.
            checkSwitch= true;
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        listView =findViewById(R.id.listView);
        listFilter=findViewById(R.id.listFilter);
        if(position!=0){
            // Dark-mode colors are also painted by hand on the filter box and the list background.
            listFilter.setHintTextColor(MainActivity.this.getResources().getColor(R.color.colorBackgroundScreen));
            listFilter.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.colorBackgroundDark));
            listFilter.setTextColor(MainActivity.this.getResources().getColor(R.color.colorWhite));
            listView.setBackgroundColor(MainActivity.this.getResources().getColor(R.color.colorBackgroundDark));
        }

        // If copying or reading the database throws IOException, the trace is printed and himnario
        // stays empty, so the list shows no rows.
        try {
            this.initLocalDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // initLocalDatabase has already filled himnario; the adapter holds that same list as its
        // full list.
        listItemAdapter = new ListItemAdapter(this.getApplicationContext(),this.himnario);
        listView.setAdapter(listItemAdapter);
        listView.setTextFilterEnabled(true);
        listFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke starts a new filter pass over the full list; Filter runs
                // performFiltering off the UI thread and posts the result back.
                MainActivity.this.listItemAdapter.getFilter().filter(s);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(),VisorActivity.class);
                // getItem reads the adapter's displayed list, so position refers to the filtered
                // rows: with the filter showing three songs, position 0 is the first of those
                // three.
                Cancion data = (Cancion)listItemAdapter.getItem(position);
                intent.putExtra("id",data.getId());
                intent.putExtra("titulo", data.getTitulo());
                intent.putExtra("cancion", data.getLetra());
                //termina la activity principal
                MainActivity.this.finish();
                startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

    }

    /**
     * Copies data.sqlite from the assets over the device copy, then reads every row of canciones
     * into himnario in query order. The column indexes 0, 1 and 2 follow the SELECT list _id,
     * titulo, letra. Cursor, database and helper are closed before returning.
     */
    private void initLocalDatabase() throws IOException {
        DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext());
        myDbHelper.createDataBase();
        Cancion model=null;
        SQLiteDatabase db = myDbHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT _id, titulo, letra FROM canciones",null);
        while(c.moveToNext()){
            model= new Cancion();
            model.setId(c.getInt(0)); // _id
            model.setTitulo(c.getString(1)); // titulo
            model.setLetra(c.getString(2)); // letra
            this.himnario.add(model);
        }
        c.close();
        db.close();
        myDbHelper.close();
    }

    /**
     * Starts false and is set true in onCreate when the dark theme is active; it is read only when
     * the menu is built.
     */
    boolean checkSwitch =false;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options,menu);

        final SearchView searchView;

        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        View actionView = MenuItemCompat.getActionView(searchItem);
        searchView = actionView.findViewById(R.id.app_bar_search);

        SearchManager searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
            // The search box takes digits only, since it looks songs up by number.
            searchView.setInputType(InputType.TYPE_CLASS_NUMBER);
            searchView.requestFocus();
        }

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // num stays 0 when the query is not an integer, so non-numeric text falls into the
                // range error below: "abc" leaves 0, which is below 1.
                int num=0;
                try{
                    //Validamos que sea un número (int)
                    num = Integer.parseInt(query);
                }catch(NumberFormatException e){
                    //Error indicando que no se pudo convertir el número ( no es numérico)
                    System.out.print("No se pudo convertir el numero:"+e);
                }
                // The valid range is fixed at 1 to 706; a number in range is looked up by
                // position, so 5 reads himnario.get(4), the fifth row the query returned.
                if(num<1||num>706){
                    Toast.makeText(MainActivity.this.getApplicationContext(), "El número debe ser comprendido entre 1 y 706 ",Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent(getApplicationContext(), VisorActivity.class);
                    // La lista completa, no la filtrada del adaptador
                    Cancion data = himnario.get(num-1);
                    // No "id" extra is put here, so VisorActivity reads its default of 0.
                    intent.putExtra("cancion", data.getLetra());
                    intent.putExtra("titulo", data.getTitulo());
                    //termina la activity principal
                    MainActivity.this.finish();
                    MainActivity.this.overridePendingTransition(0,0);
                    startActivity(intent);
                    MainActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // Returning true marks the submit as handled, so the SearchView does not run its
                // own default search action.
                return true;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                return false;
            }
        });


        View actionViewSwitch = MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_switch));
        Switch themeSwitch= actionViewSwitch.findViewById(R.id.switchForActionBar);
        // setChecked runs before the listener is attached, so reflecting the saved theme does not
        // itself trigger a restart.
        themeSwitch.setChecked(checkSwitch);
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Intent intent = new Intent(MainActivity.this, MainActivity.class);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getApplicationContext());

                SharedPreferences.Editor edit = prefs.edit();
                // Checked stores 1 (dark), unchecked 0 (light); commit writes synchronously so the
                // restarted activity reads the new value.
                if (isChecked) {
                    edit.putInt("position", 1);
                } else {
                    edit.putInt("position", 0);
                }
                edit.commit();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The activity is finished and started again with no transition, so the new
                // instance's onCreate applies the theme.
                MainActivity.this.finish();
                MainActivity.this.overridePendingTransition(0,0);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(0,0);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs for a clicked menu item and acts only on the about item, showing the about title and
     * description in a dialog.
     */
    public void aboutAction(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.about) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_about))
                    .setMessage(getString(R.string.description_about))
                    .show();

            // Layout parameters are changed after show, once the dialog window exists; copying the
            // current attributes first keeps the rest unchanged.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            if (window != null) {
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
            }
        }
    }
}
