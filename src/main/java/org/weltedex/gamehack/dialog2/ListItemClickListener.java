package org.weltedex.gamehack.dialog2;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class ListItemClickListener implements AdapterView.OnItemClickListener{

    private final ListView listView;
    private final DialogController holder;
    final DialogParams host;

    ListItemClickListener(DialogParams host, ListView listView,
            DialogController holder){
        this.host       = host;
        this.listView   = listView;
        this.holder     = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (host.checkedItems != null) {
            host.checkedItems[position] = listView.isItemChecked(position);
        }
        host.multiChoiceListener.onClick(holder.dialog, position,
                listView.isItemChecked(position));

    }

}
