/*
 * Feeds a RecyclerView with the recent search words, framed by a header row and a footer row.
 * Position 0 is the header, the last position is the footer, and each position p between them
 * shows list index p-1. Tapping a word records it again through the repository, stores the word in
 * the view's tag and forwards the view to the shared click listener. Tapping the footer deletes
 * every stored word and forwards the view only if something was deleted. A null or empty list
 * produces zero rows, so the header and footer disappear along with the words.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;
import com.valmefen.ebook.wvga22.database.repository.RecentSearchWordRepository;
import com.valmefen.ebook.wvga22.databinding.ItemRecentSearchWordBinding;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

import java.util.ArrayList;

public class RecentSearchWordAdapter extends RecyclerView.Adapter<RecentSearchWordAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder to choose
     * between the header, a word row and the footer.
     */
    private static final int HEADER = 1;
    private static final int ITEM = 2;
    private static final int FOOTER = 3;
    /**
     * Tag set on the footer view so the shared listener can tell a delete-all click from a word
     * click, where the tag holds the word string instead.
     */
    public static final String FOOTER_TAG = "footer";

    /**
     * Holds the caller's list by reference, not a copy, so changes made to it elsewhere appear
     * only after another notify call.
     */
    private ArrayList<RecentSearchWord> mWordList;
    /**
     * Both click paths call this listener without a null check, so setOnClickListener has to run
     * before any row can be tapped.
     */
    public View.OnClickListener mClicklistener;

    /**
     * Replaces the list and redraws every row; passing null or an empty list hides the header and
     * footer too.
     */
    public void setData(ArrayList<RecentSearchWord> wordList){
        mWordList = wordList;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener lister){
        this.mClicklistener = lister;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ViewDataBinding binding;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case HEADER :
                // The header is built in code rather than inflated, as a full-width row 40dp high
                // whose text is padded 22dp from the left.
                RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(parent.getContext(), 40));

                TextView headerTxt = new TextView(parent.getContext());
                headerTxt.setText(R.string.recent_search_word);
                headerTxt.setGravity(Gravity.CENTER_VERTICAL);
                headerTxt.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_999999));
                headerTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                headerTxt.setPadding(DeviceUtil.dpToPx(parent.getContext(), 22), 0, 0, 0);
                headerTxt.setLayoutParams(params);
                return new ViewHolder(headerTxt);

            case ITEM :
                binding = DataBindingUtil.inflate(inflater, R.layout.item_recent_search_word, parent, false);


                ((ItemRecentSearchWordBinding) binding).tvWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click listener sits on the word's TextView, so the view's own text
                        // is the word.
                        String word = ((TextView) view).getText().toString();
                        RecentSearchWordRepository.insertRecentSearchWord(view.getContext(), word);
                        // The listener receives only the view, so the word travels to it in the
                        // tag.
                        view.setTag(word);
                        mClicklistener.onClick(view);
                    }
                });
                return new ViewHolder((ItemRecentSearchWordBinding) binding);

            case FOOTER :
                // Reuses the params variable declared in the header case, this time for a row 60dp
                // high.
                params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(parent.getContext(), 60));

                TextView footerTxt = new TextView(parent.getContext());
                footerTxt.setTag(FOOTER_TAG);
                footerTxt.setGravity(Gravity.CENTER);
                footerTxt.setText(R.string.recent_search_word_all_delete);
                footerTxt.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_999999));
                footerTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                footerTxt.setBackgroundResource(AppUtil.getMaterialSelected(parent.getContext(),false));
                footerTxt.setLayoutParams(params);
                footerTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // deleteAll returns the number of rows removed, and the listener is
                        // skipped when it reports zero.
                        int count = RecentSearchWordRepository.deleteAll(view.getContext().getApplicationContext());
                        if( count > 0 ) mClicklistener.onClick(view);
                    }
                });
                return new ViewHolder(footerTxt);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Only word rows have a binding; the header and footer are fully built in
        // onCreateViewHolder. For example, three words give five rows, and positions 1 to 3 bind
        // list indexes 0 to 2.
        if(position != 0 && position != getItemCount() -1){
            final RecentSearchWord word = mWordList.get(position -1);
            holder.itemBinding.setRecentSearchWordItem(word);
            holder.itemBinding.executePendingBindings();
        }

    }

    @Override
    public int getItemViewType(int position) {
        // For a count of 5, position 0 is the header, position 4 is the footer, and positions 1 to
        // 3 are words.
        if (position == 0)
            return HEADER;
        else if (position == getItemCount() -1)
            return FOOTER;
        else
            return ITEM;
    }

    @Override
    public int getItemCount() {
        // Adds two rows for the header and footer, and only when at least one word exists.
        if(mWordList != null && mWordList.size() > 0){
            return mWordList.size() +2;
        }else
            return 0;
    }

    /**
     * itemBinding is set only by the binding constructor, so header and footer holders leave it
     * null, which is why onBindViewHolder skips them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ItemRecentSearchWordBinding itemBinding;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public ViewHolder(ItemRecentSearchWordBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }
    }
}
