/*
 * Shows the book's table of contents as a list that closes itself when an entry is picked, the
 * close button is pressed or back is pressed. onCreateView sorts the shared EPubContent entry list
 * by numeric order and hands that same list to TocListAdapter, which binds rows and handles
 * clicks. currentChapterIndex is read while rows are bound to mark the entry whose chapter
 * position matches it. A pick is reported to the OnTocClickListener as a chapter position plus
 * heading, so the listener should be set before the list is shown.
 */
package com.valmefen.epubreaderlibrary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.epubreaderlibrary.book.EPubContent;
import com.valmefen.epubreaderlibrary.book.TableOfContents;
import com.valmefen.epubreaderlibrary.data.BookInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class TocFragment extends BaseFragment {

	private OnTocClickListener onTocClickListener;
	/**
	 * Compared with each entry's chapter position only when a row is bound, so set it before the
	 * list is drawn; changing it later does not refresh rows already on screen.
	 */
	private int currentChapterIndex = 0;

	public void setOnTocClickListener(OnTocClickListener onTocClickListener) {
		this.onTocClickListener = onTocClickListener;
	}

	public int getCurrentChapterIndex() {
		return currentChapterIndex;
	}

	public void setCurrentChapterIndex(int currentChapterIndex) {
		this.currentChapterIndex = currentChapterIndex;
	}

	/**
	 * Besides the base handling, back also removes this fragment with the same fade used by the
	 * close button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		remove();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_toc, container, false);
		((TextView)view.findViewById(R.id.tv_book_title)).setText(BookInfo.getPrefTitle(getActivity()));
		view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				remove();
			}
		});

		// Sorts the shared singleton list in place, so every other reader of arrTableOfContents
		// sees this order afterwards. An order that fails to parse compares as 0. Each order is
		// parsed on its own, so one failure does not affect the other.
		Collections.sort(EPubContent.getInstance().arrTableOfContents, new Comparator<TableOfContents>() {

			// Compares the orders as numbers, so "2" sorts before "10", the reverse of a plain
			// string comparison; Collections.sort keeps entries with equal orders in their
			// existing relative order.
			public int compare(TableOfContents t1, TableOfContents t2) {

				int nOrder1 = 0;
				int nOrder2 = 0;
				try {
					nOrder1 = Integer.parseInt(t1.getOrder());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					nOrder2 = Integer.parseInt(t2.getOrder());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (nOrder1 < nOrder2)
					return -1;

				if (nOrder1 > nOrder2)
					return 1;

				return 0;
			}
		});


		ListView lvTocList = (ListView) view.findViewById(R.id.lv_toc);
		// The adapter attaches itself to the ListView as both adapter and click listener, so no
		// reference needs to be kept.
		new TocListAdapter(lvTocList, EPubContent.getInstance().arrTableOfContents);

		return view;
	}




	private void remove() {
		// The four fades cover enter, exit, pop enter and pop exit.
		getFragmentManager().beginTransaction().
				setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_fade_out).
				remove(this).
				commit();
	}

	/**
	 * Reads the list by reference, so its rows follow the order sorted above.
	 */
	private final class TocListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private ArrayList<TableOfContents> tocList = null;
		/**
		 * One holder field is reused for every row; getView reassigns it on each call from a new
		 * holder or the recycled view's tag.
		 */
		private ViewHolder viewHolder = null;

		public TocListAdapter(ListView lvTocList, ArrayList<TableOfContents> tocList) {
			this.tocList = tocList;
			lvTocList.setAdapter(this);
			lvTocList.setOnItemClickListener(this);
		}

		public final int getCount() {
			return this.tocList.size();
		}

		public final Object getItem(int pos) {
			return this.tocList.get(pos);
		}

		public final long getItemId(int pos) {
			// Every row reports id 0.
			return 0;
		}

		public final View getView(int pos, View view, ViewGroup parent) {

			if (view == null) {
				this.viewHolder = new ViewHolder();
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_toc_list, parent, false);
				this.viewHolder.textViewTitle = view.findViewById(R.id.tv_chapter_title);
				view.setTag(this.viewHolder);
			} else {
				this.viewHolder = (ViewHolder) view.getTag();
			}

			TableOfContents toc = (TableOfContents) this.getItem(pos);

			// getDimension returns pixels, so the indent grows by one margin per depth level plus
			// one pixel; for example a 16 px margin at depth 2 gives 33, truncated to int. The
			// cast below requires the title's parent in cell_toc_list to be a RelativeLayout.
			float paddingDp = getContext().getResources().getDimension(R.dimen.toc_title_margin) * toc.getDepth() + 1.0F;
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolder.textViewTitle.getLayoutParams();
			layoutParams.leftMargin = (int) (paddingDp);
			viewHolder.textViewTitle.setLayoutParams(layoutParams);
			// The current entry gets a visible icon and the selected state; other rows get the
			// invisible icon, which keeps every title at the same horizontal offset.
			if (toc.getnArrayIndex() == currentChapterIndex) {
				viewHolder.textViewTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open, 0, 0, 0);
				viewHolder.textViewTitle.setSelected(true);
			} else {
				viewHolder.textViewTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.open_invisible, 0, 0, 0);
				viewHolder.textViewTitle.setSelected(false);
			}

			viewHolder.textViewTitle.setText(toc.getText());
			return view;
		}

		public final void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {

			final TableOfContents toc = this.tocList.get(pos);
			// With no listener set a click does nothing and the fragment stays open.
			if (onTocClickListener != null) {
				((TextView)view.findViewById(R.id.tv_chapter_title)).setSelected(true);
				remove();
				// The heading is whatever addTableOfContents took from after the '#' in the
				// entry's source; it is not set when the source had none.
				onTocClickListener.onTocClick(toc.getnArrayIndex(), toc.getHeading());
			}
		}

		class ViewHolder {
			public TextView textViewTitle = null;
		}
	}

	public interface OnTocClickListener {
		void onTocClick(int chapterIndex, String headingID);
	}
}
