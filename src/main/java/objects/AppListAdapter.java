/*
 * Binds a list of App entries to app_list_row rows. Each row shows the app name in Montserrat
 * Medium and an icon fetched by URL through the shared Volley ImageLoader. The adapter keeps the
 * caller's list by reference, so changes to that list appear only after the caller notifies the
 * adapter. A tap on a row plays the click sound and passes the row's adapter position to the
 * AppClickListener given at construction.
 */
package objects;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.symera.kimmilyonerbilgiyarismasi.R;

import java.util.ArrayList;

/**
 * Every row is an AppViewHolder. The cast in onBindViewHolder depends on that being the only type
 * created.
 */
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<App> appList;

    private ImageLoader imgLoader;

    Typeface typeface;

    AppClickListener appClickListener;

    public AppListAdapter(Context context, ArrayList<App> appList, AppClickListener appClickListener) {
        this.context = context;
        this.appList = appList;
        this.appClickListener = appClickListener;

        // Fetched once and shared by all rows; NetworkImageView uses it to request and cache the
        // icons.
        imgLoader = AppController.getInstance().getImageLoader();

        typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Medium.ttf");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.app_list_row, parent, false);

        // viewType is ignored, because every row uses the same layout and holder.
        return new AppViewHolder(view, appClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AppViewHolder) holder).setAppDetails(appList.get(position));
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txtName;
        private NetworkImageView nivIcon;

        AppClickListener appClickListener;

        AppViewHolder(View view, AppClickListener appClickListener) {
            super(view);

            txtName = view.findViewById(R.id.txtName);
            txtName.setTypeface(typeface);

            nivIcon = view.findViewById(R.id.nivIcon);

            this.appClickListener = appClickListener;
            view.setOnClickListener(this);
        }

        void setAppDetails(App app) {
            txtName.setText(app.getName());

            // When a holder is recycled, setting a new URL replaces the request made for the row
            // it showed before.
            nivIcon.setImageUrl(app.getImage(), imgLoader);
        }

        @Override
        public void onClick(View v) {
            SoundEffects.getInstance(context).clickSound();

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row's position is
            // pending or after the row is removed. The listener receives that value as-is and must
            // handle it.
            appClickListener.onAppClick(getAdapterPosition());
        }
    }

    public interface AppClickListener {
        void onAppClick(int position);
    }
}
