/*
 * Binds an address list to item_location rows that show each formatted address. In normal mode
 * each row shows a delete icon, and taps go to the RowClickCallback. In edit mode the icons are
 * hidden, and taps add or remove the row in the selection, which is highlighted. Every deletion
 * goes through a confirmation dialog. A single delete removes the entry by index from both the
 * list and Preference, while a batch delete removes entries by name from Preference only. Both
 * then call listener.onListChanged so the owner can refresh.
 */
package com.bralazo.weather.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.weather.R;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.weather.RowClickCallback;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationViewHolder> {

    private OnLocationChangedListener listener;
    private Context context;
    RowClickCallback callback;
    boolean editMode = false;
    /**
     * The selection holds formatted addresses, not positions, so it still applies after the
     * adapter is rebuilt around a reloaded list. Two addresses with the same name share one
     * selection state.
     */
    private List<String> selectedAddresses = new ArrayList<>();
    ArrayList<Address> addresses = new ArrayList<>();

    public LocationAdapter(Context context, ArrayList<Address> addresses, boolean editMode, RowClickCallback callBack, OnLocationChangedListener listener) {
        this.context = context;
        this.addresses = addresses;
        this.editMode = editMode;
        this.callback = callBack;
        this.listener = listener;
    }

    public List<String> getSelectedAddresses() {
        return selectedAddresses;
    }

    /**
     * Stores the given list object itself, and toggleSelection later changes that object.
     */
    public void setSelectedAddresses(List<String> selectedAddresses) {
        this.selectedAddresses = selectedAddresses;
    }

    /**
     * Switching mode always clears the selection.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        selectedAddresses.clear();
        notifyDataSetChanged();
    }
    public boolean isSelectionEmpty() {
        return selectedAddresses.isEmpty();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        LocationViewHolder holder = new LocationViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        // The background is reset first because rows are recycled; otherwise a row that was
        // highlighted before would keep its colour.
        holder.container.setBackgroundColor(Color.parseColor("#00000000"));
        if (editMode) {
            holder.deleteIcon.setVisibility(View.GONE);
            if (selectedAddresses.contains(addresses.get(position).getFormatted_address())) {
                holder.container.setBackgroundColor(Color.parseColor("#81BEF7"));
            }
        }else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
        holder.addressText.setText(addresses.get(position).getFormatted_address());

        // Both listeners capture the position at bind time. deleteAt rebinds the rows that follow
        // a deletion so these positions stay current.
        holder.deleteIcon.setOnClickListener(new DeleteClickListener(this, position));
        holder.container.setOnClickListener(new ItemClickListener(this, position));
    }

    /**
     * notifyDataSetChanged rebinds every row so the highlight follows the selection.
     */
    void toggleSelection(String address) {
        if (selectedAddresses.contains(address)) {
            selectedAddresses.remove(address);
        } else {
            selectedAddresses.add(address);
        }
        notifyDataSetChanged();
    }

    public void confirmDelete(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.dialog_delete_address);
        dialogBuilder.setMessage(R.string.dialog_msg_delete_address);
        dialogBuilder.setPositiveButton(R.string.dialog_button_delete, new DeleteConfirmListener(this, position));
        dialogBuilder.setNegativeButton(R.string.dialog_button_cancel, new CancelClickListener(this));
        dialogBuilder.show();
    }


    /**
     * Removes entries by name from Preference only and leaves addresses untouched. The owner must
     * reload the list in onListChanged.
     */
    final void deleteSelected() {
        for (int i = 0; i < selectedAddresses.size(); i++) {
            Preference.removeAddressInDB(context, selectedAddresses.get(i));
        }
        selectedAddresses.clear();
        listener.onListChanged();
    }


    /**
     * Assumes an address's index in the list equals its index in Preference. For example, deleting
     * index 1 of 4 leaves 3 rows, and the rows now at 1 and 2 are rebound with their new
     * positions.
     */
    final void deleteAt(int position) {
        addresses.remove(position);
        Preference.removeDataBase(context, position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, addresses.size());
        listener.onListChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }
}
