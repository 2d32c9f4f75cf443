/*
 * Binds a list of AppList entries to RecyclerView rows showing a name and icon, and opens an
 * entry's URL when its row is tapped. onCreateViewHolder inflates s_exit_list_item, the holder
 * looks up its views once, and onBindViewHolder sets the name and has Glide load the image. The
 * click listener reads the entry at the holder's current adapter position when tapped. The list
 * given to the constructor is used directly for counting and binding.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;

import java.util.ArrayList;

public class ExitApplistAdapter extends RecyclerView.Adapter<ExitApplistAdapter.AppListViewHolder> {
    /**
     * The empty default is replaced by the constructor argument, which must not be null since
     * getItemCount calls size on it.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    /**
     * Overwritten by every onCreateViewHolder call, so it holds only the most recently inflated
     * row.
     */
    View view;
    LayoutInflater layoutInflater;

    public ExitApplistAdapter(Context activity, ArrayList<AppList> appLists) {
        this.context = activity;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = layoutInflater.inflate(R.layout.s_exit_list_item, viewGroup, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppListViewHolder appListViewHolder, int i) {
        appListViewHolder.txtAppName.setText(appLists.get(i).getAppName());
        // Clipping to the outline makes the icon follow the view's outline shape.
        appListViewHolder.ivApp.setClipToOutline(true);

        // Loads the image as a bitmap, center-cropped, with the launcher icon shown until it
        // arrives.
        Glide.with(context)
                .asBitmap()
                .load(appLists.get(i).getAppImage())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher))
                .into(appListViewHolder.ivApp);

    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        TextView txtAppName;
        ImageView ivApp,download;
        RelativeLayout cv_main2;

        public AppListViewHolder(View view) {
            super(view);
            txtAppName = view.findViewById(R.id.txtName);
            // A TextView must be selected for marquee scrolling to run.
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.imgLogo);
            cv_main2 = view.findViewById(R.id.cv_main2);
            download = view.findViewById(R.id.download);

            // Set once per holder rather than per bind, so the item is chosen at click time
            // through getAdapterPosition.
            cv_main2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The URL is opened with ACTION_VIEW; with no app able to handle it, the
                        // toast replaces the crash.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLists.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(
                                context,
                                "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            });
        }
    }
}
