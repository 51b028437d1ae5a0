/*
 * Shows one song's lyrics full screen, with buttons to enlarge or shrink the text and the same
 * theme switch and about dialog as the list screen. The song arrives in the starting Intent as the
 * extras id, titulo and cancion; onCreate turns the stored paragraph and line-break markup into
 * plain line breaks and sets the title. Switching theme restarts this activity with the same
 * extras, and going back, by the system key or the up arrow, starts MainActivity again.
 */
package com.elritra.himnario;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class VisorActivity extends AppCompatActivity {
    ImageButton upSize,downSize;
    TextView textCancion,textTitulo;
    /**
     * resize holds the current text size in sp; it starts at mRatio plus fontSize, 1 + 18 = 19.
     */
    float mRatio=1, resize;
    /**
     * size is the step in sp added or removed by each button press.
     */
    float fontSize= 18,size=2;
    String cancion,titulo, temp;
    /**
     * Markup found in the lyrics text: paragraph tags become blank lines and <br/> becomes a
     * single line break.
     */
    String OPEN_TAG="<p>";
    String CLOSE_TAG="</p>";
    String LINE="<br/>";
    Integer id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int position;
        // Same first-run check as the list screen: with no preferences file on disk, 0 (light
        // theme) is written and used.
        boolean prefsExist=  new File(getApplicationInfo().dataDir + "/shared_prefs/com.elritra.himnario_preferences.xml").exists();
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
            // Read by onCreateOptionsMenu so the switch shows the dark state.
            checkSwitch= true;
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visor);
        textTitulo =findViewById(R.id.titulo);
        textCancion=findViewById(R.id.cancion);
        if(position!=0){
            textCancion.setBackgroundColor(VisorActivity.this.getResources().getColor(R.color.colorBackgroundDark));
            textCancion.setTextColor(VisorActivity.this.getResources().getColor(R.color.colorWhite));
        }
        upSize=findViewById(R.id.upSize);
        downSize=findViewById(R.id.downSize);

        ActionBar actionBar= getSupportActionBar();
        if (actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDefaultDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        Intent data = getIntent();
        // Defaults to 0 when the extra is missing, as with a song opened by number search.
        id = data.getIntExtra("id",0);
        cancion=data.getStringExtra("cancion");
        titulo=data.getStringExtra("titulo");
        actionBar.setTitle(titulo);

        upSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds 2 sp to the last size: 19 becomes 21, then 23.
                float fs= resize + size;
                textCancion.setTextSize(fs);
                resize= fs;
            }
        });

        downSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap removes 2 sp from the last size: 19 becomes 17, then 15.
                float fs= resize - size;
                textCancion.setTextSize(fs);
                resize= fs;
            }
        });
        // The conversion runs in two stored steps: for "<p>A<br/>B</p>", cancion becomes
        // "A<br/>B\n\n" and temp "A\nB\n\n", which is what is shown. cancion therefore keeps the
        // <br/> tags, and that text is what the theme restart passes on; converting it again gives
        // the same result.
        temp=cancion.replace(OPEN_TAG,"");
        cancion=temp.replace(CLOSE_TAG,"\n\n");
        temp=cancion.replace(LINE,"\n");

        textCancion.setText(temp);
        resize= mRatio+fontSize;
        textCancion.setTextSize(resize);
        // ScrollingMovementMethod lets the TextView itself scroll long lyrics.
        textCancion.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Lists the names in the baseDir folder of the assets and reports whether fileName is among
     * them; an IOException leaves the answer false.
     */
    public boolean fileExists(String baseDir, String fileName) {
        AssetManager am=getAssets();
        boolean file=false;
        try {
            List<String> fileList = Arrays.asList(am.list(baseDir));
            Log.e("MAP", fileList.toString());
            if (fileList.contains(fileName)) {
                Log.e("ERROR", "exists");
                file=true;
            }else{
                Log.e("ERROR", "not exists");
                file=false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    boolean checkSwitch =false;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options,menu);

        // The menu is shared with the list screen; its first item, the one getItem(0) returns, is
        // hidden here.
        MenuItem searchItem = menu.getItem(0);
        searchItem.setVisible(false);

        View actionViewSwitch = MenuItemCompat.getActionView(menu.findItem(R.id.app_bar_switch));
        Switch themeSwitch= actionViewSwitch.findViewById(R.id.switchForActionBar);
        themeSwitch.setChecked(checkSwitch);
        themeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Intent intent = new Intent(VisorActivity.this, VisorActivity.class);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VisorActivity.this.getApplicationContext());

                SharedPreferences.Editor edit = prefs.edit();
                if (isChecked) {
                    edit.putInt("position", 1);
                } else {
                    edit.putInt("position", 0);
                }
                edit.commit();
                // The current song is passed back in so the restarted viewer shows the same lyrics
                // under the new theme.
                intent.putExtra("cancion", cancion);
                intent.putExtra("titulo",titulo);
                intent.putExtra("id",id);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                VisorActivity.this.finish();
                VisorActivity.this.overridePendingTransition(0,0);
                VisorActivity.this.startActivity(intent);
                VisorActivity.this.overridePendingTransition(0,0);
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The action-bar up arrow takes the same path as the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A fresh MainActivity is started because the list screen finished itself when this one
        // opened; the right-slide animations are used here, where opening used the left ones.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        //termina esta activity y vuelve a la principal
        this.finish();
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Shows the about dialog for the about menu item, stretched to full screen width; other items
     * are ignored.
     */
    public void aboutAction(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.about) {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.title_about))
                    .setMessage(getString(R.string.description_about))
                    .show();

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
