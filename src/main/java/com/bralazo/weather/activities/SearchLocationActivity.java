/*
 * Searches for addresses as the user types. Queries are pushed into an RxJava PublishSubject and
 * debounced before SearchQueryConsumer receives them. searchLocally looks a query up in
 * LocalDataStore, and searchOnServer sends a tagged location request, showing a progress bar and
 * arming a 10-second timeout. onSuccess caches every parsed response under its normalized query.
 * When a response answers the latest query while a server search is still pending, onSuccess runs
 * the local search again so the new results are shown. Tapping a result stores it in Preference
 * and returns it, unless an address with the same name already exists.
 */
package com.bralazo.weather.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bralazo.weather.R;
import com.bralazo.weather.adapter.AddressListAdapter;
import com.bralazo.weather.common.WeatherUtils;
import com.bralazo.weather.database.LocalDataStore;
import com.bralazo.weather.database.Preference;
import com.bralazo.weather.models.Location.Address;
import com.bralazo.weather.models.Location.ResultSearch;
import com.bralazo.weather.models.search.SearchAddress;
import com.bralazo.weather.models.search.SearchAddressEntity;
import com.bralazo.weather.network.ApiRequest;
import com.bralazo.weather.network.UrlBuilder;
import com.bralazo.weather.network.WeatherRequestType;
import com.bralazo.weather.weather.RowClickCallback;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchLocationActivity extends BaseActivity implements RowClickCallback {
    View searchContainer;
    View progressBar;
    private ImageView closeIcon;
    TextView recentLabel;
    EditText searchInput;
    private ListView resultList;
    private AddressListAdapter resultAdapter;
    /**
     * Emits typed queries. debounce passes on a query only after 400 ms without a newer one.
     */
    io.reactivex.subjects.PublishSubject<String> searchSubject;
    ArrayList<Address> addresses = new ArrayList<>();
    /**
     * Compared in onSuccess with the query a response belongs to; only a match leads to the
     * results being displayed.
     */
    String lastQuery = "";
    /**
     * The last text sent to the server. searchLocally skips the local lookup when the text equals
     * this value.
     */
    String lastSearchedQuery = "";
    boolean keyboardShown = false;
    /**
     * True from the moment a request is sent until the first response that matches lastQuery
     * arrives.
     */
    boolean serverSearchPending = false;
    private Handler handler;
    /**
     * Posted 10 seconds after the latest server request; each new request pushes it back.
     */
    Runnable timeoutRunnable = new SearchTimeoutTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means the base class restores nothing from a
        // previous instance.
        super.onCreate(null);
        setContentView(R.layout.activity_search_location);
        initViews();
    }

    private void initViews() {
        searchContainer = findViewById(R.id.container_search);
        progressBar = findViewById(R.id.progressBar);
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        recentLabel = (TextView) findViewById(R.id.tv_recent_address_searched);
        searchInput = (EditText) findViewById(R.id.et_search_location);
        resultList = (ListView) findViewById(R.id.lv_search_location);
        // The recent-searches label starts hidden.
        recentLabel.setVisibility(View.GONE);
        setupSearchSubject();
        setupLayoutListener();
        closeIcon.setOnClickListener(new SearchClearClickListener(this));
        recentLabel.setOnClickListener(new SearchButtonClickListener(this));
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
    }

    private void setupSearchSubject() {
        // For example, typing "par" and then "pari" within 400 ms emits only "pari". Work is
        // subscribed on the io scheduler, but the consumer runs on the main thread so it can
        // update views.
        searchSubject = io.reactivex.subjects.PublishSubject.create();
        searchSubject
                .debounce(400L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SearchQueryConsumer(this));
    }

    private void setupLayoutListener() {
        searchContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SearchLayoutListener(this));
    }

    /**
     * Builds a new adapter over the current addresses each time instead of updating the existing
     * one.
     */
    public void showResults() {
        resultAdapter = new AddressListAdapter(this, addresses, this);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();
        resultList.setVisibility(View.VISIBLE);
    }

    final void searchLocally(String s) {
        if (!lastSearchedQuery.equals(s)) {
            DebugLog.loge("searchLocal");
            LocalDataStore.getInstance().searchLocal(this, s, new SearchLocalResultListener(this, s));
        }
    }


    final void searchOnServer(String searchText) {
        // When offline, the method returns before any state changes, so lastSearchedQuery and
        // serverSearchPending keep their old values.
        if (!WeatherUtils.isNetworkAvailable(this)) {
            Toast.makeText(getActivityContext(), getString(R.string.network_not_found), Toast.LENGTH_LONG).show();
            return;
        }
        lastSearchedQuery = searchText;
        progressBar.setVisibility(View.VISIBLE);
        serverSearchPending = true;
        DebugLog.loge("searchOnServer");
        // The request is tagged with searchText, so onSuccess receives the query that produced
        // each response even when responses arrive out of order.
        new ApiRequest().sendTaggedRequest(
                UrlBuilder.buildAddressUrl(searchText),
                "SEARCH_ADDRESS",
                true,
                this,
                WeatherRequestType.LOCATION_REQUEST,
                searchText
        );
        resetTimeout();
    }

    /**
     * The Handler is created lazily on the calling thread. removeCallbacks ensures that only one
     * timeout is pending, 10 seconds after the latest call.
     */
    public void resetTimeout() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 10000);
    }

    /**
     * The cache key is WeatherUtils.normalizeText of the query. A result that throws, for example
     * because it has no geometry, is skipped on its own, and the rest are still saved.
     */
    private void saveResults(String searchKey, ResultSearch result) {
        if (searchKey == null || searchKey.isEmpty() || result == null || result.getResults() == null) {
            return;
        }
        SearchAddress searchAddress = new SearchAddress();
        searchAddress.key = WeatherUtils.normalizeText(searchKey);
        List<SearchAddressEntity> searchAddresses = new ArrayList<>();
        for (int i = 0; i < result.getResults().size(); i++) {
            try {
                Address address = result.getResults().get(i);
                SearchAddressEntity searchAddressEntity = new SearchAddressEntity();
                searchAddressEntity.address_name = address.getFormatted_address();
                searchAddressEntity.country_name = "";
                searchAddressEntity.latitude = address.getGeometry().getLocation().getLat();
                searchAddressEntity.longitude = address.getGeometry().getLocation().getLng();
                searchAddresses.add(searchAddressEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        searchAddress.results = searchAddresses;
        LocalDataStore.getInstance().saveAddressSearched(this, searchAddress);
    }

    @Override
    public synchronized void finishOnce() {
        closeScreen();
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onSuccess(WeatherRequestType weatherRequestType, String s, String searchText) {
        super.onSuccess(weatherRequestType, s, searchText);
        DebugLog.logd("searchText: " + searchText);
        if (weatherRequestType.equals(WeatherRequestType.LOCATION_REQUEST)) {
            ResultSearch result = parseResponse(s);
            if (result != null) {
                saveResults(searchText, result);
                if (searchText.equals(lastQuery) && serverSearchPending) {
                    serverSearchPending = false;
                    LocalDataStore.getInstance().searchLocal(this, lastQuery, new ServerSearchResultListener(this));
                }
            }
        }
    }

    /**
     * Parses in two steps, first to a JsonObject and then to ResultSearch. Any parse failure
     * returns null, which onSuccess ignores.
     */
    private ResultSearch parseResponse(String s) {
        ResultSearch result = null;
        try {
            Gson gson = new Gson();
            JsonObject object = gson.fromJson(s, JsonObject.class);
            result = gson.fromJson(object, new SearchResultTypeToken(this).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * The duplicate check ignores case and compares formatted addresses. A stored address with a
     * null name never matches. When a duplicate is found, finish runs without setResult, so the
     * caller receives RESULT_CANCELED.
     */
    @Override
    public void onRowClick(View view, int position, boolean isFinish) {
        switch (view.getId()) {
            case R.id.ll_item_search:
                boolean isExisted = false;
                if (Preference.getAddressList(this) != null) {
                    for (int i = 0; i < Preference.getAddressList(this).size(); i++) {
                        Address address = Preference.getAddressList(this).get(i);
                        boolean b = address.getFormatted_address() != null;
                        if (addresses.get(position).getFormatted_address().equalsIgnoreCase(address.
                                getFormatted_address()) & b) {
                            isExisted = true;
                            break;
                        }
                    }
                }
                if (!isExisted) {
                    Preference.addDataBase(this, addresses.get(position));
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    intent.putExtra("KEY_ADD_ADDRESS_SEARCH", addresses.get(position));
                }

                finish();
                break;
        }
    }
}
