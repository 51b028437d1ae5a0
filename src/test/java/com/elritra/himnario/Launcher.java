package com.elritra.himnario;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (mvn test -Dtest=Launcher): launches the launcher activity as
 * the device's launcher would, and prints what the hymn list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        MainActivity activity = App.start();
        ListView listView = activity.findViewById(R.id.listView);
        ListAdapter adapter = listView.getAdapter();
        System.out.println("La lista muestra " + adapter.getCount() + " himnos:");
        // Prints at most the first ten rows. An empty list prints only the count line.
        for (int i = 0; i < Math.min(10, adapter.getCount()); i++) {
            // With a null convertView, the adapter inflates a fresh row.
            View row = adapter.getView(i, null, listView);
            System.out.println(((TextView) row.findViewById(R.id.numero)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.titulo)).getText());
        }
    }
}
