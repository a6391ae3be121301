/*
 * Shows a list of ids as switchable rows, each titled by its event title, and tracks which ids are
 * switched on. The constructor seeds a map from each id to whether it appears in stateIds. Switch
 * changes update that map, and getCheckedIds reads it back as the ids currently on. Tapping a
 * row's title toggles its switch, and that change goes through the same path.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import ru.melritra.pandora.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.melritra.pandora.PandoraApplication;

/**
 * Объекты, поддерживающие переключение
 */

public class CheckedIdAdapter extends RecyclerView.Adapter {

    private List<Long> ids;
    /**
     * Maps each id to its on/off state. The ids are the keys, so duplicate ids collapse into one
     * entry, and getItemCount counts distinct ids.
     */
    private Map<Long, Boolean> checkedStates;


    public CheckedIdAdapter(List<Long> ids, List<Long> stateIds) {
        this.ids = ids;
        this.checkedStates = new HashMap<>();

        for (Long id : ids) {
            checkedStates.put(id, stateIds.contains(id));
        }
    }

    private void onItemCheckedChanged(int position, CompoundButton compoundButton, boolean isChecked) {
        checkedStates.put(ids.get(position), isChecked);
        notifyItemRangeChanged(position, ids.size());
    }

    private static void toggleSwitch(ItemViewHolder holder, Void aVoid) {
        holder.toggle.toggle();
    }

    //<editor-fold desc="Adapter">
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(2131493014, parent, false);

        return new ItemViewHolder(v);
    }

    /**
     * The result follows HashMap iteration order, not the order of ids. With ids [3, 5] and
     * stateIds [5], it returns [5].
     */
    public List<Long> getCheckedIds() {
        List<Long> list = new ArrayList<>();

        for (Map.Entry<Long, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue().equals(true))
                list.add(entry.getKey());
        }


        return list;
    }

    public void bindHolder(ItemViewHolder holder, int position) {
        // A recycled holder still carries the listener from its previous position, so it is
        // cleared before setChecked. Otherwise setting this row's state would write into another
        // id.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.title.setText(EventResources.getEventTitle(ids.get(position), null, PandoraApplication.getContext()));

        // The containsKey check keeps a missing id from unboxing a null Boolean; such an id shows
        // as off.
        holder.toggle.setChecked(checkedStates.containsKey(ids.get(position)) && checkedStates.get(ids.get(position)));

        RxView.clicks(holder.title).subscribe(aVoid -> toggleSwitch(holder, aVoid));

        holder.toggle.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            onItemCheckedChanged(position, compoundButton, isChecked);
        });
    }

    @Override
    public int getItemCount() {
        return checkedStates.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        SwitchCompat toggle;

        ItemViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            toggle = (SwitchCompat) itemView.findViewById(R.id.toggle);
        }
    }
    //</editor-fold>

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
