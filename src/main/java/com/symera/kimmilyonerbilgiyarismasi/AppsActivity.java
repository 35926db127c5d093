/*
 * Shows a list of apps fetched over HTTP and opens an app's link when its row is tapped. onCreate
 * prepares appList and the RecyclerView, stores this activity and the apps page id in static
 * fields of Methods, then calls Methods.checkInternet. HttpGET sends a Volley GET whose body goes
 * to getAllApps, which parses the JSON into appList and attaches an AppListAdapter with this
 * activity as the click listener. onAppClick reads the tapped entry back out of that same appList,
 * so the list and the adapter must stay in step.
 */
package com.symera.kimmilyonerbilgiyarismasi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

import objects.App;
import objects.AppListAdapter;
import objects.Datas;
import objects.Methods;
import objects.SoundEffects;
import objects.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsActivity extends AppCompatActivity implements AppListAdapter.AppClickListener {

    Context context;
    private RecyclerView recyclerView;
    ArrayList<App> appList;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        // Kept as a field so getAllApps, which runs later from the Volley callback, can build the
        // layout manager and adapter with it.
        context = this;
        appList = new ArrayList<>();
        recyclerView = findViewById(R.id.rvAppList);

        //Check Internet

        Methods.context = AppsActivity.this;
        // Methods.context and Methods.pageId are static, shared fields; they are assigned here,
        // just before checkInternet is called.
        Methods.pageId = Datas.APPS_PAGE_ID;
        Methods.checkInternet(false, true);

    }

    /**
     * Queues the request on the shared VolleySingleton queue; the result arrives later through one
     * of the two listeners, not as a return value.
     */
    public void HttpGET(String url){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("99999", response);
                        getAllApps(response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Any network or HTTP error shows the same dialog, with the same three
                        // flags, as a parse failure in getAllApps.
                        Methods.showNoConnectionDialog(AppsActivity.this, false, false,true);
                    }
                });

// Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Parsed apps are only appended to appList here, never cleared, so a second successful call
     * adds every app again after the first set.
     */
    public void getAllApps(String response){

        try {
            JSONObject jsonObject = new JSONObject(response);
            // The list is built only when the response tag equals 1; otherwise no adapter is set.
            // A missing key throws JSONException, which shows the problem dialog.
            if(jsonObject.getInt(getResources().getString(R.string.response_tag)) == 1){
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // One item missing a field aborts the loop, and the adapter below is then never
                // attached; the problem dialog opens instead.
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subObject = jsonArray.getJSONObject(i);
                    App app = new App();
                    app.setId(subObject.getInt("id"));
                    app.setName(subObject.getString("name"));
                    app.setImage(subObject.getString("image"));
                    app.setUrl(subObject.getString("url"));

                    appList.add(app);

                }

                // The adapter is set up only after every item has parsed, so the list never shows
                // a partly read response.
                recyclerView.setHasFixedSize(true);

                layoutManager = new LinearLayoutManager(context);
                recyclerView.setLayoutManager(layoutManager);

                // Passing this as the listener routes row taps to onAppClick with the row's
                // position.
                mAdapter = new AppListAdapter(context, appList, this);
                recyclerView.setAdapter(mAdapter);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            Methods.showNoConnectionDialog(AppsActivity.this, false, false,true);
        }

    }

    /**
     * position indexes appList, the same list the adapter shows; the stored url is parsed as a URI
     * and handed to whatever activity handles ACTION_VIEW for it.
     */
    @Override
    public void onAppClick(int position) {

        SoundEffects.getInstance(AppsActivity.this).clickSound();

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(appList.get(position).getUrl()));
        startActivity(i);

    }

    /**
     * super.onBackPressed runs first, so the click sound starts while the activity is already
     * finishing.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundEffects.getInstance(AppsActivity.this).clickSound();
    }
}
