/*
 * Fills a RecyclerView with AppList entries for one splash screen, each row showing a name and an
 * icon, and opens an entry's URL when its row is tapped. Rows are inflated from
 * s_first_splash_list_item; the holder finds its views once, and onBindViewHolder sets the name
 * and loads the image with Glide. Taps are handled on the cvApp layout, and the entry is looked up
 * by the holder's adapter position when the tap happens. The list passed in is kept by reference,
 * so its size drives getItemCount.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norsalix.app.apkeditor.apkparser.R;
import com.norsalix.app.apkeditor.apkparser.SplashExit.modal.AppList;

import java.util.ArrayList;

public class FirstApplistAdapter extends RecyclerView.Adapter<FirstApplistAdapter.AppListViewHolder> {
    /**
     * Replaced by the constructor argument; getItemCount calls size on it, so null is not
     * accepted.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    /**
     * Reassigned in every onCreateViewHolder call and holds only the latest inflated row.
     */
    View view;
    LayoutInflater layoutInflater;


    public FirstApplistAdapter(Context activity, ArrayList<AppList> appLists) {
        this.context = activity;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = layoutInflater.inflate(R.layout.s_first_splash_list_item, viewGroup, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppListViewHolder appListViewHolder, int i) {
        appListViewHolder.txtAppName.setText(appLists.get(i).getAppName());
        // Clips the icon to the view's outline shape.
        appListViewHolder.ivApp.setClipToOutline(true);
        // Bitmap load with center crop; the launcher icon is the placeholder until the image is
        // ready.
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
        ImageView ivApp, download;
        CardView card_view;
        RelativeLayout cv_main2;
        LinearLayout cvApp;

        public AppListViewHolder(View view) {
            super(view);

            txtAppName = view.findViewById(R.id.txtName);
            // Selected state lets a marquee-style TextView scroll long names.
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.imgLogo);
            cvApp = view.findViewById(R.id.cvApp);
            cv_main2 = view.findViewById(R.id.cv_main2);
            download = view.findViewById(R.id.download);
            // One listener per holder; because it looks up the position at click time, it stays
            // right after the holder is rebound to another item.
            cvApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_VIEW on the entry's URL; when no app can open it, the
                        // ActivityNotFoundException is caught and a toast is shown.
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
