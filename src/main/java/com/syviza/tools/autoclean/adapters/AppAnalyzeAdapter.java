/*
 * Shows a list of RunningAppData entries as rows with an icon and a label, each row a third of the
 * display width wide. The constructor reads the inflater and the screen width once. RecyclerView
 * then calls onCreateViewHolder to inflate a row, and that row's holder applies the width. It
 * calls onBindViewHolder to fill the row from the list entry at the given position.
 */
package com.syviza.tools.autoclean.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.autoclean.R;
import com.syviza.tools.autoclean.classes.RunningAppData;

import java.util.ArrayList;

public class AppAnalyzeAdapter  extends RecyclerView.Adapter<AppAnalyzeAdapter.ViewHolder> {

    private ArrayList<RunningAppData> mRunningApp;
    private LayoutInflater mInflater;
    Context mContext;
    /**
     * Display width in pixels, read once in the constructor and used by every ViewHolder to size
     * its row.
     */
    int screenWidth;


    public AppAnalyzeAdapter(Context context, ArrayList<RunningAppData> data) {
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, not copied, so the caller's later changes show up here.
        this.mRunningApp = data;
        mContext = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_app_analyze, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Drawable icon = mRunningApp.get(position).icon;
        holder.img.setImageDrawable(icon);
        holder.tv_app_name.setText(mRunningApp.get(position).label);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mRunningApp.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView tv_app_name;
        RelativeLayout rl_main;

        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            tv_app_name = itemView.findViewById(R.id.tv_app_name);
            rl_main = itemView.findViewById(R.id.rl_main);
            // Integer division: on a 1080 px wide screen the row's params get a width of 360,
            // changed in place before the row is laid out.
            ViewGroup.LayoutParams para = rl_main.getLayoutParams();
            para.width = screenWidth/3;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
