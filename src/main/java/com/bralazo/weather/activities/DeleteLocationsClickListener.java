package com.bralazo.weather.activities;

import android.view.View;

class DeleteLocationsClickListener implements View.OnClickListener {
    final MyLocationActivity activity;

    DeleteLocationsClickListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens until the adapter exists. With nothing selected this leaves edit mode,
     * otherwise it asks before the selected places are deleted.
     */
    @Override
    public void onClick(View view) {
        if (activity.addressAdapter != null) {
            if (activity.addressAdapter.isSelectionEmpty()) {
                // The flag, both icons and the adapter switch together so the toolbar and list
                // agree. Nothing is deleted on this path.
                activity.editMode = false;
                activity.deleteIcon.setVisibility(View.GONE);
                activity.editIcon.setVisibility(View.VISIBLE);
                activity.addressAdapter.setEditMode(false);
            } else {
                activity.addressAdapter.confirmDelete(0);
            }
        }
    }
}
