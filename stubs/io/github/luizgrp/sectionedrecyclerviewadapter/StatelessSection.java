/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection (the library is not
 * served by any Maven registry). A section is one header row followed by its item rows; the
 * subclass supplies the rows' view holders and binds them.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StatelessSection {
    final SectionParameters parameters;

    public StatelessSection(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    /** The header row plus the item rows. */
    final int getSectionItemsTotal() {
        return 1 + getContentItemsTotal();
    }
}
