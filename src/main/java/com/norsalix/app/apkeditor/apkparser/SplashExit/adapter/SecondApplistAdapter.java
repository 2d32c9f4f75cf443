/*
 * Shows AppList entries in RecyclerView rows with a name, an icon and an animated star strip, and
 * opens an entry's URL when its card is tapped. onCreateViewHolder inflates
 * s_second_splash_list_item, and the holder finds its views and attaches the click listener once.
 * onBindViewHolder sets the name, loads the icon with Glide and posts a runnable that, 200 ms
 * later, builds a one-shot frame animation and starts it in the row's ratingbar image view. Taps
 * look up the entry at the holder's current adapter position.
 */
package com.norsalix.app.apkeditor.apkparser.SplashExit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SecondApplistAdapter extends RecyclerView.Adapter<SecondApplistAdapter.AppListViewHolder> {
    /**
     * The constructor replaces this with the caller's list; it must not be null because
     * getItemCount calls size on it.
     */
    ArrayList<AppList> appLists = new ArrayList<>();
    Context context;
    /**
     * Holds only the row from the latest onCreateViewHolder call.
     */
    View view;
    LayoutInflater layoutInflater;
    /**
     * Screen width in pixels, written each time a holder is created.
     */
    private int width;

    public SecondApplistAdapter(Context activity, ArrayList<AppList> appLists) {
        this.context = activity;
        this.appLists = appLists;
        layoutInflater = LayoutInflater.from(activity);
    }

    @NonNull
    @Override
    public AppListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        view = layoutInflater.inflate(R.layout.s_second_splash_list_item, viewGroup, false);
        return new AppListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppListViewHolder appListViewHolder, int i) {
        appListViewHolder.txtAppName.setText(appLists.get(i).getAppName());
        // Loads the icon as a center-cropped bitmap, with the launcher icon as placeholder.
        Glide.with(context)
                .asBitmap()
                .load(appLists.get(i).getAppImage())
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.ic_launcher))
                .into(appListViewHolder.ivApp);

        // Each bind creates its own Handler on the current thread's looper; binding runs on the
        // main thread, so the runnable can touch the view.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                // Star rating frames, cycled three times and played once
                final AnimationDrawable frameAnimation = new AnimationDrawable();
                // A new 18-frame drawable per bind, 500 ms per frame, so each row's animation
                // takes 9 seconds.
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r5), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r6), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r1), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r2), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r3), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r4), 500);
                frameAnimation.addFrame(context.getResources().getDrawable(R.mipmap.r5), 500);

                // Plays once and stops on r5.
                frameAnimation.setOneShot(true);

                // Uses the holder captured at bind time; if it is rebound within 200 ms, both
                // runnables set an animation on it and the later one replaces the earlier.
                appListViewHolder.ratingbar.setImageDrawable(frameAnimation);

                frameAnimation.start();
            }
        }, 200);

    }

    @Override
    public int getItemCount() {
        return appLists.size();
    }

    class AppListViewHolder extends RecyclerView.ViewHolder {

        TextView txtAppName;
        ImageView ivApp, ratingbar, download;
        LinearLayout card_view;
        CardView cv_main;

        public AppListViewHolder(View view) {
            super(view);
            // Read from the context's display metrics, so every holder sees the same value on one
            // screen configuration.
            width = context.getResources().getDisplayMetrics().widthPixels;
            txtAppName = view.findViewById(R.id.txtName);
            // Selected state lets a marquee-style name scroll.
            txtAppName.setSelected(true);
            ivApp = view.findViewById(R.id.imgLogo);
            ratingbar = view.findViewById(R.id.ratingbar);
            download = view.findViewById(R.id.download);
            card_view = view.findViewById(R.id.card_view);

            // Set once per holder; getAdapterPosition picks the item bound at tap time.
            card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the entry's URL with ACTION_VIEW; if nothing can handle it, a
                        // toast is shown instead of a crash.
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
