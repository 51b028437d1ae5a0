/*
 * Backs the hymn ListView: each row shows a song's number and title, and a Filter narrows the
 * shown songs by title. Two lists are kept, the full list passed in and the list currently
 * displayed. getCount, getItem and getView all read the displayed one, while performFiltering
 * always scans the full one and publishResults swaps the displayed list and redraws. Row colors
 * follow the stored "position" preference, read when a row view is first inflated.
 */
package com.elritra.himnario;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the hymn list. himnario is the list currently shown, and himnario_completo keeps the
 * full list that every filter pass reads from.
 */
public class ListItemAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<Cancion> himnario_completo;
    public ArrayList<Cancion> himnario;

    public ListItemAdapter(Context context, ArrayList<Cancion> himnario) {
        this.context = context;
        this.himnario = himnario;
        // Both fields start as the same list object. Filtering reads himnario_completo, so each
        // new query searches the full list, not the previous result.
        this.himnario_completo=himnario;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return this.himnario.size();
    }

    @Override
    public Object getItem(int position) {
        return this.himnario.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so after filtering it indexes the filtered list, not
        // the song number.
        return position;
    }

    /**
     * Caches the two TextViews of a row in its tag so recycled rows skip findViewById.
     */
    static class Holder{
        public TextView id;
        public TextView titulo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Las preferencias indican si se usa el tema oscuro
        Context appContext = this.context.getApplicationContext();
        SharedPreferences appSharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(appContext);
        Holder holder;
        View view;
        // Only a freshly inflated row gets the dark colors; a recycled convertView keeps whatever
        // colors it was built with.
        if (convertView == null) {
            holder =  new Holder();
            view = layoutInflater.inflate(R.layout.item_view, null);
            holder.id = view.findViewById(R.id.numero);
            holder.titulo = view.findViewById(R.id.titulo);

            // A nonzero stored position means the dark theme; the default 0 leaves the layout's
            // own colors.
            int checkbox= appSharedPrefs.getInt("position",0);
            if(checkbox!=0){
                holder.id.setBackgroundColor(appContext.getResources().getColor(R.color.colorBackgroundDark));
                holder.id.setTextColor(appContext.getResources().getColor(R.color.colorWhite));
                holder.titulo.setBackgroundColor(appContext.getResources().getColor(R.color.colorBackgroundDark));
                holder.titulo.setTextColor(appContext.getResources().getColor(R.color.colorWhite));
            }

            view.setTag(holder);
        }else{
            view=convertView;
            holder =(Holder)view.getTag();
        }
        holder.id.setText(String.valueOf(this.himnario.get(position).getId()));
        holder.titulo.setText(this.himnario.get(position).getTitulo());

        return view;
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,FilterResults results) {
                // Replaces the displayed list with the filter result; himnario_completo is
                // untouched, so the next query still searches every song.
                himnario = (ArrayList<Cancion>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                List<Cancion> FilteredList = new ArrayList<Cancion>();
                // An empty or null query hands back the full list itself, which undoes any earlier
                // filtering.
                if (constraint == null || constraint.length() == 0) {
                    results.count = himnario_completo.size();
                    results.values = himnario_completo;
                } else {
                    // Both sides are upper-cased, so the match ignores case: typing gracia keeps
                    // any title containing GRACIA or Gracia anywhere in it.
                    String filterPattern = constraint.toString().toUpperCase();
                    for (Cancion i : himnario_completo) {
                        if (i.getTitulo().toUpperCase().contains(filterPattern)) {
                            FilteredList.add(i);
                        }
                    }
                    results.count = FilteredList.size();
                    results.values = FilteredList;
                }
                return results;
            }
        };
        return filter;
    }


}
