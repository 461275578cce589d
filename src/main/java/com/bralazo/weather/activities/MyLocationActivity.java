/*
 * Shows the saved addresses in a RecyclerView backed by LocationAdapter, lets the user switch
 * current-location use on or off, and offers an edit mode for deleting several addresses at once.
 * Tapping an address returns its formatted address to the caller. The list is read again from
 * Preference whenever it may have changed: at start, after a result with request code 115, and
 * after the adapter reports a deletion through onListChanged. Each change sets addressListChanged,
 * so results sent back carry a change marker, and also runs WeatherUtils.onAddressesChanged and
 * the optional notification service. finishWithResult refuses to close while no address is stored
 * and current location is off.
 */
package com.bralazo.weather.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bralazo.weather.R;
import com.bralazo.weather.adapter.LocationAdapter;
import com.bralazo.weather.adapter.OnLocationChangedListener;
import com.bralazo.weather.common.AdViews;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.database.PreferenceHelper;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.service.NotificationService;
import com.bralazo.weather.weather.RowClickCallback;
import com.bralazo.weather.weather.WeatherState;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class MyLocationActivity extends BaseActivity implements OnLocationChangedListener, RowClickCallback {
    Toolbar toolbar;
    private LinearLayout bannerLayout;
    private LinearLayout addLocationLayout;
    private ToggleButton currentLocationToggle;
    ImageView editIcon;
    ImageView deleteIcon;
    private RecyclerView locationList;
    /**
     * The list the adapter shows, which is the same object the adapter holds. It is replaced
     * whenever it is reloaded from Preference, and LocationAdapter.deleteAt removes items from it
     * in place.
     */
    private ArrayList<Address> addresses = new ArrayList<>();
    LocationAdapter addressAdapter;
    /**
     * Set to true by enterEditMode and never set back to false here. While true, row taps select
     * addresses for batch deletion, and the delete icon replaces the edit icon.
     */
    boolean editMode = false;
    boolean currentLocationSelected = false;
    /**
     * Set after any add or delete. When true, the result intent carries
     * KEY_ADDRESS_LIST_BE_CHANGED so the caller knows to reload.
     */
    boolean addressListChanged = false;
    /**
     * The first saved address when the screen was created, or null if the list was empty then.
     */
    private Address firstAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_location);
        initViews();
        // initViews must run first because showBanner places the ad into bannerLayout, which
        // initViews looks up.
        showBanner();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void showBanner() {
        AdViews.showAd(bannerLayout, WeatherState.editLocationBanner);
    }

    private void initViews() {
        // A null list and an empty list both lead to a fresh empty list, so addresses is never
        // null afterwards.
        if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
            addresses = Preference.getAddressList(this);
        } else {
            addresses = new ArrayList<>();
        }

        if (addresses.size() > 0) {
            firstAddress = addresses.get(0);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar_edit);
        bannerLayout = (LinearLayout) findViewById(R.id.ll_banner_edit);
        addLocationLayout = (LinearLayout) findViewById(R.id.ll_add_location);
        currentLocationToggle = (ToggleButton) findViewById(R.id.tg_current_location);
        editIcon = (ImageView) findViewById(R.id.iv_edit_location);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete_location);
        locationList = (RecyclerView) findViewById(R.id.rv_my_location);
        // The adapter starts in normal mode because editMode is still false at this point.
        addressAdapter = new LocationAdapter(this, addresses, editMode, this, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivityContext(), LinearLayoutManager.VERTICAL, false);
        locationList.setLayoutManager(layoutManager);
        locationList.setItemAnimator(new DefaultItemAnimator());
        locationList.setAdapter(addressAdapter);
        addressAdapter.notifyDataSetChanged();
        // The delete icon stays hidden until enterEditMode shows it.
        deleteIcon.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Restores the toggle from the stored flag. setChecked runs before the listener is
        // attached, so restoring the state does not fire CurrentLocationToggleListener.
        currentLocationSelected = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getActivityContext());
        currentLocationToggle.setChecked(currentLocationSelected);
        currentLocationToggle.setOnCheckedChangeListener(new CurrentLocationToggleListener(this));

        toolbar.setNavigationOnClickListener(new MyLocationButtonListener(this));

        editIcon.setOnClickListener(new EditLocationsClickListener(this));

        deleteIcon.setOnClickListener(new DeleteLocationsClickListener(this));

        addLocationLayout.setOnClickListener(new OpenSearchLocationListener(this));
        // The edit icon is offered only when there is at least one stored address to edit.
        if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
            editIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public synchronized void finishOnce() {
        finishWithResult();
    }


    /**
     * The condition groups as (list non-null and non-empty) OR current location on, and it reads
     * both values fresh from preferences. For example, with zero addresses and the toggle off,
     * only the toast is shown and the screen stays open.
     */
    final void finishWithResult() {
        boolean currentLocationSelected = PreferenceHelper.getBooleanSPR("KEY_CURRENT_LOCATION", getActivityContext());
        if (Preference.getAddressList(getActivityContext()) != null && Preference.getAddressList(getActivityContext()).size() != 0 || currentLocationSelected) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            if (addressListChanged) {
                intent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", "KEY_ADDRESS_LIST_BE_CHANGED");
            }

            finish();
        } else {
            Toast.makeText(getActivityContext(), getString(R.string.txt_detele_back), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 115 is handled. A cancelled search, such as one that
        // picked an address already stored, changes nothing here.
        if (resultCode == Activity.RESULT_OK && requestCode == 115) {
            addressListChanged = true;
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                addresses = Preference.getAddressList(this);
            } else {
                addresses = new ArrayList<>();
            }
            // The selection is saved as formatted-address strings and given to the rebuilt
            // adapter. An address selected in edit mode therefore stays highlighted after another
            // one is added.
            List<String> selectedItems = new ArrayList<>();
            if (addressAdapter != null) {
                selectedItems = addressAdapter.getSelectedAddresses();
            }
            addressAdapter = new LocationAdapter(this, addresses, editMode, this, this);
            addressAdapter.setSelectedAddresses(selectedItems);
            locationList.setAdapter(addressAdapter);
            addressAdapter.notifyDataSetChanged();

            // Which icon comes back depends on the mode: edit mode shows delete, normal mode shows
            // edit.
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
                if (editMode) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    editIcon.setVisibility(View.VISIBLE);
                }

            } else {
                editIcon.setVisibility(View.GONE);
                deleteIcon.setVisibility(View.GONE);
            }

            WeatherUtils.onAddressesChanged(getActivityContext());
            startNotificationServiceIfNeeded();
        }
    }

    /**
     * The notification service starts only when the KEY_NOTIFICATION_SECOND preference is true.
     */
    final void startNotificationServiceIfNeeded() {
        if (PreferenceHelper.getBooleanSPR("KEY_NOTIFICATION_SECOND", this)) {
            startService(new Intent(this, NotificationService.class));
        }
    }


    /**
     * Does nothing if already in edit mode. setEditMode also clears any earlier selection before
     * the rows are redrawn.
     */
    final void enterEditMode() {
        if (!editMode) {
            editMode = true;
            deleteIcon.setVisibility(View.VISIBLE);
            editIcon.setVisibility(View.GONE);
            UtilsLib.showToast(this, getString(R.string.lbl_select_addresses_to_delete));
            if (addressAdapter == null) {
                addressAdapter = new LocationAdapter(this, addresses, editMode, this, this);
                locationList.setAdapter(addressAdapter);
            } else {
                addressAdapter.setEditMode(editMode);
            }
            addressAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onRowClick(View view, int position, boolean isFinish) {
        switch (view.getId()) {
            case R.id.ll_my_location:
                Intent intent = new Intent();
                if (addressListChanged) {
                    intent.putExtra("KEY_ADDRESS_LIST_BE_CHANGED", "KEY_ADDRESS_LIST_BE_CHANGED");
                }
                intent.putExtra("KEY_FORMATTED_ADDRESS", addresses.get(position).getFormatted_address());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * In edit mode the adapter deletes by name from Preference only, so the list must be reloaded
     * and the adapter rebuilt. In normal mode deleteAt has already removed the item from the
     * shared list, so no reload is needed.
     */
    @Override
    public void onListChanged() {
        if (editMode) {
            if (Preference.getAddressList(this) != null && Preference.getAddressList(this).size() != 0) {
            addresses = Preference.getAddressList(this);
            } else {
                addresses = new ArrayList<>();
            }
            addressAdapter = new LocationAdapter(this, addresses, editMode, this, this);
            locationList.setAdapter(addressAdapter);
        }
        addressListChanged = true;
        // An empty list hides both icons, because there is nothing left to edit or delete.
        if (addresses.size() == 0) {
            editIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        } else if (editMode) {
            deleteIcon.setVisibility(View.VISIBLE);
        } else {
            editIcon.setVisibility(View.VISIBLE);
        }

        WeatherUtils.onAddressesChanged(getActivityContext());
        startNotificationServiceIfNeeded();
    }
}
