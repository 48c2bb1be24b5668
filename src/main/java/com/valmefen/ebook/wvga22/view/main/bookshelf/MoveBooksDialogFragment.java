/*
 * Moves the selected books to another shelf. The books and their current shelf are read from the
 * arguments. Every shelf from ShelfRepository.getAllDataShelves is listed except the current one.
 * The pages list maps each row to that shelf's index in shelves. A tap calls moveBooks, which
 * updates the database, dismisses the dialog and posts two DataChangeEvents on the Otto bus.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 서가 이동 다이얼로그
 * Arguments: "BOOKS" (ArrayList of the selected Books) and "SHELF" (the shelf they are shown on).
 * Lists every other shelf; a tap moves the books there, posts CHANGE_BOOKS and then MOVE_SHELF with
 * the target shelf's page, and closes the dialog.
 */
public class MoveBooksDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_move_books_dialog, container, false);

        @SuppressWarnings("unchecked")
        final List<Book> books = (List<Book>) getArguments().getSerializable("BOOKS");
        final Folder currentShelf = (Folder) getArguments().getSerializable("SHELF");

        // The pages of the library follow getAllDataShelves, so a shelf's index there is its page.
        final List<Folder> shelves = ShelfRepository.getAllDataShelves(getActivity());
        // pages holds indices into shelves, not shelf numbers. For example, with shelves [A, B, C]
        // and current shelf B, pages is [0, 2], so row 1 maps to index 2, which is shelf C.
        final List<Integer> pages = new ArrayList<>();
        for (int i = 0; i < shelves.size(); i++) {
            // If currentShelf is null, every shelf is listed. Objects.equals also accepts a null
            // shelf number on either side.
            if (currentShelf == null || !Objects.equals(shelves.get(i).no, currentShelf.no)) pages.add(i);
        }

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.rv_move_shelves);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                final View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_move_shelf, parent, false);
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough
                // for a row that has a single TextView.
                final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(item) {};
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time instead of being captured at bind
                        // time. NO_POSITION is skipped.
                        int position = holder.getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) moveBooks(books, shelves, pages.get(position));
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.txt_shelf_name)).setText(shelves.get(pages.get(position)).name);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        return view;
    }

    private void moveBooks(List<Book> books, List<Folder> shelves, int page) {
        List<String> folderNames = new ArrayList<>();
        for (Book book : books) {
            folderNames.add(book.storageFolderName);
        }
        // Books are identified by storageFolderName, and all of them move in one call to the
        // target shelf's number.
        BookRepository.updateBookShelfInfo(getActivity(), shelves.get(page).no, folderNames);
        dismiss();

        // CHANGE_BOOKS is posted before MOVE_SHELF. MOVE_SHELF carries the index in shelves as its
        // page number, not the shelf number.
        BusProvider.getInstance().post(new DataChangeEvent(DataChangeEvent.IDs.CHANGE_BOOKS));
        DataChangeEvent moveEvent = new DataChangeEvent(DataChangeEvent.IDs.MOVE_SHELF);
        moveEvent.setPageNum(page);
        BusProvider.getInstance().post(moveEvent);
    }
}
