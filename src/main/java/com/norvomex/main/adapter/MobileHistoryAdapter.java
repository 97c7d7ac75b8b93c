/*
 * Lists search-history keywords followed by one extra "clean" row, and reports taps through a
 * listener. A keyword tap passes the row's tagged keyword, and a clean-row tap passes an empty
 * string. A static INSTANCE follows whichever adapter was last attached, so notifyDataChanged can
 * refresh it without holding a reference. Rows appear only after setData, which sets listSize to
 * the keyword count plus one.
 */
package com.norvomex.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.main.util.Utils;
import com.dorronex.xblwjk.R;

import java.util.ArrayList;

public class MobileHistoryAdapter extends RecyclerView.Adapter<MobileHistoryAdapter.ViewHolder>
        implements View.OnClickListener {
    /**
     * Set by the constructor, by attaching to a RecyclerView and by window attach. It is cleared
     * only when it still points to this adapter.
     */
    private static MobileHistoryAdapter INSTANCE;
    private LayoutInflater mInflater;
    private ArrayList<String> mDatas;
    /**
     * Includes the clean row, or is 0 with no list. Example: 3 keywords give 4, with positions 0
     * to 2 as data and 3 as clean.
     */
    private int listSize = 0;
    private OnItemClickListener mOnItemClickListener;
    private static final int TYPE_DATA = 1;
    private static final int TYPE_CLEAN = 0;

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    public MobileHistoryAdapter(Context context, OnItemClickListener clickListener) {
        INSTANCE = this;
        mInflater = LayoutInflater.from(context);
        mOnItemClickListener = clickListener;
    }

    public void setData(ArrayList<String> list) {
        mDatas = list;
        // A non-null empty list gives 1, so only the clean row shows. A null list gives 0 and
        // hides the clean row too.
        listSize = list == null ? 0 : list.size() + 1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with listSize 4, position 3 is the clean row and positions 0 to 2 are data.
        if (position == listSize - 1) {
            return TYPE_CLEAN;
        }
        return TYPE_DATA;
    }

    /**
     * When the RecyclerView returns to a window, it points INSTANCE back at this adapter. On
     * detach it clears INSTANCE only if INSTANCE is still this adapter, so a newer adapter's
     * registration survives.
     */
    private final View.OnAttachStateChangeListener mAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            INSTANCE = MobileHistoryAdapter.this;
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (INSTANCE == MobileHistoryAdapter.this) {
                INSTANCE = null;
            }
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        INSTANCE = this;
        // The listener is removed again in onDetachedFromRecyclerView, so it does not outlive the
        // pairing.
        recyclerView.addOnAttachStateChangeListener(mAttachListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(mAttachListener);
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    /**
     * Does nothing when no adapter is currently registered.
     */
    public static void notifyDataChanged() {
        if (INSTANCE != null) {
            INSTANCE.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The switch matches the clicked view's id. Each inflated row root gets this listener
            // in onCreateViewHolder.
            case R.id.rl_clean_bg:
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick("");
                }
                break;
            case R.id.rl_searching_bg:
                // The tag is the keyword stored in onBindViewHolder.
                String value = (String) v.getTag();
                // Empty keywords are not reported, but the keyboard is hidden either way.
                if (!TextUtils.isEmpty(value) && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(value);
                }
                Utils.hideInputboard(v.getContext(), v);
                break;
            default:
                break;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTxt;
        ImageView mImg;

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        return listSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // On an exception or an unknown view type, the method returns a holder around a blank View
        // with no fields set.
        ViewHolder holder = null;
        try {
            if (viewType == TYPE_DATA) {
                View v = mInflater.inflate(R.layout.item_xbltv_history, parent, false);
                holder = new ViewHolder(v);
                holder.mImg = (ImageView) v.findViewById(R.id.iv_history_icon);
                holder.mTxt = (TextView) v.findViewById(R.id.tv_history_text);
                Utils.adaptationLayer(v);
                v.setOnClickListener(this);
                return holder;
            } else if (viewType == TYPE_CLEAN) {
                View v = mInflater.inflate(R.layout.item_xbltv_historydel, parent, false);
                holder = new ViewHolder(v);
                holder.mTxt = (TextView) v.findViewById(R.id.tv_clear_history);
                Utils.adaptationLayer(v);
                v.setOnClickListener(this);
                return holder;
            }
        } catch (Exception e) {
        }
        return new ViewHolder(new View(mInflater.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Clean-row holders and blank fallback holders have no mImg, so they leave here without
        // binding.
        if (holder == null || holder.mImg == null)
            return;
        if (position == listSize - 1) {
            return;
        }
        // Reached only for positions below listSize - 1, which equals mDatas.size(), so the index
        // is in range.
        String value = mDatas.get(position);
        holder.mTxt.setText(value);
        holder.itemView.setTag(value);
    }
}
