/*
 * Keeps one in-memory map from shelf folder number to that folder's sort settings, with each
 * category list starting with the "전체" (all) entry. init rebuilds the map from the folders in the
 * database, and add and remove keep it in step as folders change. init or set must run before add,
 * remove or get, since the map is null until then.
 */
package com.valmefen.ebook.wvga22.manager;

import android.content.Context;

import com.valmefen.ebook.wvga22.database.model.Folder;
import com.valmefen.ebook.wvga22.database.repository.ShelfRepository;
import com.valmefen.ebook.wvga22.view.main.bookshelf.ShelfSortDataModel;

import java.util.HashMap;
import java.util.List;

public class ShelfPageSortManager {

    public final static int CATEGORY_ALL = -1;
    public final static String STR_CATEGORY_ALL = "전체";
    public final static int LEAST_READ_PRIORITY = 0;
    public final static int TITLE_PRIORITY = 1;
    public final static int DOWNLOAD_PRIORITY = 2;
    private static ShelfPageSortManager instance;
    private HashMap<Integer, ShelfSortDataModel> shelfSortDatas;

    public static ShelfPageSortManager getInstance() {

        if (instance == null) {
            instance = new ShelfPageSortManager();
        }

        return instance;
    }

    private ShelfPageSortManager() {

    }

    public void init(Context context) {
        final List<Folder> folders = ShelfRepository.getAllShelves(context);
        HashMap<Integer, ShelfSortDataModel> migrateSortDatas = new HashMap<>();
        for (int i = 0; i < folders.size(); i++) {
            ShelfSortDataModel tmp = new ShelfSortDataModel();
            migrateSortDatas.put(folders.get(i).no, tmp);
        }

        getInstance().set(migrateSortDatas);
    }

    /**
     * Adopts the given map and prepends "전체" to every model's category list, so each call on the
     * same models adds another entry.
     */
    public void set(HashMap<Integer, ShelfSortDataModel> shelfSortDatas) {
        this.shelfSortDatas = shelfSortDatas;

        for (Integer integer : this.shelfSortDatas.keySet()) {
            this.shelfSortDatas.get(integer).getCategoryList().add(0, STR_CATEGORY_ALL);
        }
    }

    public void add(int folderNo) {
        ShelfSortDataModel model = new ShelfSortDataModel();
        model.getCategoryList().add(0, STR_CATEGORY_ALL);
        shelfSortDatas.put(folderNo, model);
    }

    public void remove(int folderNo) {
        shelfSortDatas.remove(folderNo);
    }

    public HashMap<Integer, ShelfSortDataModel> getAll() {
        return shelfSortDatas;
    }

    /**
     * Returns null for a folder number that has no entry.
     */
    public ShelfSortDataModel get(int folderNo) {
        return shelfSortDatas.get(folderNo);
    }
}
