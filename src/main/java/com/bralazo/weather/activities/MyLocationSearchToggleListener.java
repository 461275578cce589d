package com.bralazo.weather.activities;

import android.view.View;

class MyLocationSearchToggleListener implements View.OnClickListener {
    final MyLocationActivity activity;

    MyLocationSearchToggleListener(MyLocationActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing happens until the adapter exists. In edit mode this leaves edit mode, otherwise it
     * selects position 0.
     */
    @Override
    public void onClick(View view) {
        if (activity.addressAdapter != null) {
            if (activity.addressAdapter.isEditMode()) {
                activity.editMode = false;
                activity.deleteIcon.setVisibility(View.GONE);
                activity.editIcon.setVisibility(View.VISIBLE);
                activity.addressAdapter.setEditMode(false);
            } else {
                activity.addressAdapter.setSelectedPosition(0);
            }
        }
    }
}
