/*
 * Shows one FileGroup's items in a one-column list or a three-column grid, chosen by the group's
 * type, and lets the user filter them by age, select them, delete them, or copy them to a public
 * export folder. setupContent copies the group's items into fileItems and builds one of two
 * adapters that share the Selectable interface. It also registers an observer that swaps the list
 * and empty views whenever the adapter reports a change. A filter replaces the adapter's list with
 * a slice of fileItems found by two binary searches, which rely on the list being ordered newest
 * first. Deleting and exporting run on a plain thread and return to the UI thread through the
 * activity, which must be a BaseActivity for the loading dialog.
 */
package com.miribex.hygx.ui.wxclean;

import storage.MimeTypes;

import filegroup.FileGroup;

import app.permissionui.MediaStoreUtils;
import app.permissionui.AppUtil;

import display.DensityUtil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.miribex.hygx.R;
import com.miribex.hygx.ui.base.BaseActivity;
import com.miribex.hygx.ui.wxclean.model.FileItem;
import com.miribex.hygx.ui.wxclean.utils.SizeFormatter;
import com.jayfeng.lesscode.core.LogLess;
import com.jayfeng.lesscode.core.ToastLess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeepCleanFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only by newInstance and not kept in the arguments, so it is null after the system
     * recreates the fragment; setupContent and onClick then stop early.
     */
    private FileGroup cleanData;
    /**
     * Unfiltered copy of the group's items in the group's order. Both adapters start on this very
     * list, and every filter slices it.
     */
    private ArrayList<FileItem> fileItems = new ArrayList<>();


    /**
     * Writes the group straight into the field, so it lives only as long as this instance.
     */
    public static DeepCleanFragment newInstance(FileGroup fileGroup){
        DeepCleanFragment fragment = new DeepCleanFragment();
        fragment.cleanData = fileGroup;
        return fragment;
    }

    private TextView tipView;
    private TextView filterButton;
    private TextView selectedCountText;
    private TextView selectAllButton;
    private TextView exportButton;
    private TextView cleanButton;
    private RecyclerView listView;
    private RelativeLayout emptyView;

    /**
     * The active adapter, seen through Selectable so the filter, clean and export code works for
     * either layout. It stays null when there is no data.
     */
    private Selectable adapter;
    /**
     * Kept so each filter can scroll the list back to its first item.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Held in a field so onDestroyView can unregister the same observer.
     */
    private RecyclerView.AdapterDataObserver dataObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deep_clean,container,false);
        tipView = view.findViewById(R.id.deepclean_tip);
        filterButton = view.findViewById(R.id.btn_filter);
        selectedCountText = view.findViewById(R.id.text_select);
        selectAllButton = view.findViewById(R.id.btn_selectAll);
        exportButton = view.findViewById(R.id.btn_export);
        cleanButton = view.findViewById(R.id.btn_clean);
        listView = view.findViewById(R.id.listView);
        emptyView = view.findViewById(R.id.emptyView);

        filterButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        setupContent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the observer, which holds this fragment's views. A recreated fragment without
        // data never made an adapter.
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
    }

    /**
     * Counts the adapter's selected positions and picks the noun by group type; an unknown type
     * leaves the text as it was. It reads adapter, so it runs only after one exists.
     */
    private void updateSelectedCount(){
        switch (cleanData.type){
            case 9:
                selectedCountText.setText("已选" + adapter.getSelectedPositions().size() + "个文件");
                break;
            case 5:
                selectedCountText.setText("已选" + adapter.getSelectedPositions().size() + "张图片");
                break;
            case 6:
                selectedCountText.setText("已选" + adapter.getSelectedPositions().size() + "个视频");
                break;
            case 7:
                selectedCountText.setText("已选" + adapter.getSelectedPositions().size() + "个语音");
                break;
            case 8:
                selectedCountText.setText("已选" + adapter.getSelectedPositions().size() + "个表情");
                break;
            default:break;
        }
    }

    private void setupContent(){
        // With no data, no adapter is made. The export button hides and only the empty view shows.
        if(cleanData == null){
            tipView.setText("");
            exportButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            return;
        }

        // fileItems is the full, unfiltered list that every filter starts from. A view made again
        // for the same fragment fills it anew rather than adding the items twice.
        fileItems.clear();
        fileItems.addAll(cleanData.items);

        // Types 5, 6 and 8 get a three-column thumbnail grid; types 7 and 9 get a one-column list.
        // Only types 5 and 6 show the export button, which matches the .jpg/.mp4 suffixes in
        // exportFiles.
        switch (cleanData.type){
            case 9:{
                tipView.setText("聊天中收到的文件，建议谨慎清理");
                exportButton.setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(getActivity());
                listView.setLayoutManager(layoutManager);
                FileListAdapter listAdapter = new FileListAdapter();
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
                break;
            }
            case 5:{
                tipView.setText("聊天中产生的图片，建议谨慎清理");
                exportButton.setVisibility(View.VISIBLE);
                layoutManager = new GridLayoutManager(getActivity(),3);
                listView.setLayoutManager(layoutManager);
                MediaGridAdapter gridAdapter = new MediaGridAdapter();
                adapter = gridAdapter;
                listView.setAdapter(gridAdapter);
                break;
            }
            case 6:{
                tipView.setText("聊天中产生的视频，建议谨慎清理");
                exportButton.setVisibility(View.VISIBLE);
                layoutManager = new GridLayoutManager(getActivity(),3);
                listView.setLayoutManager(layoutManager);
                MediaGridAdapter gridAdapter = new MediaGridAdapter();
                adapter = gridAdapter;
                listView.setAdapter(gridAdapter);
                break;
            }
            case 7:{
                tipView.setText("聊天中产生的语音，建议谨慎清理");
                exportButton.setVisibility(View.GONE);
                layoutManager = new LinearLayoutManager(getActivity());
                listView.setLayoutManager(layoutManager);
                FileListAdapter listAdapter = new FileListAdapter();
                adapter = listAdapter;
                listView.setAdapter(listAdapter);
                break;
            }
            case 8:{
                tipView.setText("下载及收藏的表情，建议谨慎清理");
                exportButton.setVisibility(View.GONE);
                layoutManager = new GridLayoutManager(getActivity(),3);
                listView.setLayoutManager(layoutManager);
                MediaGridAdapter gridAdapter = new MediaGridAdapter();
                adapter = gridAdapter;
                listView.setAdapter(gridAdapter);
                break;
            }
            default:
                break;
        }

        // onChanged fires on notifyDataSetChanged, which every filter, selection change and clean
        // calls, so the empty view always follows the adapter's current list.
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(adapter.getData().size() > 0){
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        };
        adapter.registerAdapterDataObserver(dataObserver);

        // Registering does not trigger onChanged, so the starting visibility is set once here.
        if(adapter.getData().size() > 0){
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        updateSelectedCount();
    }

    /**
     * Each of the five options applies one time filter and closes the popup. Focus, outside touch
     * and a background drawable together let a tap outside the popup dismiss it.
     */
    private void showFilterPopup(){
        PopupWindow popupWindow = new PopupWindow(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.popup_deepcleanfilter,null);
        root.findViewById(R.id.select_1).setOnClickListener((v)->onFilterAllClick(popupWindow,v));
        root.findViewById(R.id.select_2).setOnClickListener((v)->onFilterWithinWeekClick(popupWindow,v));
        root.findViewById(R.id.select_3).setOnClickListener((v)->onFilterWeekToMonthClick(popupWindow,v));
        root.findViewById(R.id.select_4).setOnClickListener((v)->onFilterMonthToHalfYearClick(popupWindow,v));
        root.findViewById(R.id.select_5).setOnClickListener((v)->onFilterOverHalfYearClick(popupWindow,v));
        popupWindow.setContentView(root);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(filterButton);
    }

    /**
     * Copies the tapped option's text onto the filter button. The selection is cleared because
     * positions index the old list; otherwise clean would act on whatever items now sit at those
     * positions.
     */
    private void onFilterAllClick(PopupWindow window,View v){
        String content = ((TextView) v).getText().toString();
        filterButton.setText(content);
        adapter.setFiles(filterByPeriod(1));
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        layoutManager.smoothScrollToPosition(listView,null,0);
        window.dismiss();
    }

    private void onFilterWithinWeekClick(PopupWindow window,View v){
        String content = ((TextView) v).getText().toString();
        filterButton.setText(content);

        adapter.setFiles(filterByPeriod(2));
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        layoutManager.smoothScrollToPosition(listView,null,0);
        window.dismiss();
    }

    private void onFilterWeekToMonthClick(PopupWindow window,View v){
        String content = ((TextView) v).getText().toString();
        filterButton.setText(content);

        adapter.setFiles(filterByPeriod(3));
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        layoutManager.smoothScrollToPosition(listView,null,0);
        window.dismiss();
    }

    private void onFilterMonthToHalfYearClick(PopupWindow window,View v){
        String content = ((TextView) v).getText().toString();
        filterButton.setText(content);

        adapter.setFiles(filterByPeriod(4));
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        layoutManager.smoothScrollToPosition(listView,null,0);
        window.dismiss();
    }

    private void onFilterOverHalfYearClick(PopupWindow window,View v){
        String content = ((TextView) v).getText().toString();
        filterButton.setText(content);

        adapter.setFiles(filterByPeriod(5));
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        layoutManager.smoothScrollToPosition(listView,null,0);
        window.dismiss();
    }

    /**
     * Returns a new list holding the items of fileItems between a newer and an older time bound,
     * both inclusive. Option 1 and any unknown option return every item.
     */
    private ArrayList<FileItem> filterByPeriod(int count){
        if(fileItems.size() == 0){
            return new ArrayList<>();
        }

        /*
         * 筛选区间：
         * 1. 全部       2. 一周内       3. 一周 —— 一月       4. 一月 —— 半年       5. 半年以上
         * start 为较新的时间界限，end 为较旧的时间界限（0 表示不限）
         * */
        long start;
        long now = System.currentTimeMillis();

        long end;

        // The constants are milliseconds: 604800000 is 7 days, 2592000000 is 30 days and
        // 15552000000 is 180 days.
        switch (count){
            case 2:{
                start = now;
                end = now - 604800000L;
                break;
            }
            case 3:{
                start = now - 604800000L;
                end = now - 2592000000L;
                break;
            }
            case 4:{
                start = now - 2592000000L;
                end = now - 15552000000L;
                break;
            }
            case 5:{
                start = now - 15552000000L;
                end = 0L;
                break;
            }
            case 1:
            default:{
                start = now;
                end = 0L;
                break;
            }
        }

        int fromIndex;
        int toIndex;
        // Options 1 and 2 have no newer bound, so the slice starts at index 0 without a search.
        if(start == now){
            fromIndex = 0;
        }else{
            // This is the first item at or older than start. Null means every item is newer, and
            // the result is then empty.
            FileItem findResult = findNearestAfter(fileItems,start);
            fromIndex = findResult == null ? -1 : fileItems.indexOf(findResult);
        }

        // No older bound, so the slice runs to the end. This uses the group's list size, which
        // equals fileItems' size while both hold the same items.
        if(end == 0L){
            toIndex = cleanData.items.size();
        }else{
            // This is the oldest item at or newer than end, and +1 makes toIndex exclusive.
            // Example: items 1, 3, 10, 20, 40 and 200 days old with option 3 give fromIndex 2 (10
            // days) and toIndex 4, so the result is the 10- and 20-day items. Items 1 and 40 days
            // old give fromIndex 1 and toIndex 1, so the result is empty.
            FileItem findResult = findNearestBefore(fileItems,end);
            toIndex = findResult == null ? -1 : fileItems.indexOf(findResult) + 1;
        }

        if(fromIndex == -1 || toIndex == -1){
            return new ArrayList<>();
        }

        // Copied so the adapter's list no longer depends on fileItems; a subList view fails once
        // its backing list is changed structurally, as cleanFiles does.
        return new ArrayList<>(fileItems.subList(fromIndex,toIndex));
    }

    /*
    * 查找fromItems中最接近某个时间点的对象（列表按时间从新到旧排列）
    * */
    private FileItem findNearestAfter(List<FileItem> fromItems,long time){
        // Binary search for the newest item whose time is not after time. It returns a matching
        // item on a tie, item 0 when every item is older, and null when every item is newer. The
        // list must be non-empty, and the caller turns the result back into an index with indexOf.
        int middle = fromItems.size() / 2;
        FileItem middleItem = fromItems.get(middle);
        if(middleItem.time == time){
            return middleItem;
        }else if(middleItem.time > time){
            // The middle item is the last one and still newer, so no item qualifies.
            if(fromItems.size() == middle + 1){
                return null;
            }else{
                // The next item is already older, so it is the boundary item.
                if(fromItems.get(middle + 1).time < time){
                    return fromItems.get(middle + 1);
                }
                // The middle item stays in the sublist as the newer neighbour. The list still
                // shrinks because middle is at least 1 whenever the size is at least 2.
                return findNearestAfter(fromItems.subList(middle,fromItems.size()),time);
            }
        }else{
            // The middle item is item 0 and already older, so the first item is the answer.
            if(middle - 1 < 0){
                return fromItems.get(0);
            }else{
                // The item before middle is newer, so middle is the first item at or older than
                // time.
                if(fromItems.get(middle - 1).time > time){
                    return middleItem;
                }
                return findNearestAfter(fromItems.subList(0,middle),time);
            }
        }
    }

    private FileItem findNearestBefore(List<FileItem> fromItems,long time){
        // Mirror of findNearestAfter: it finds the oldest item whose time is not before time. It
        // returns the last item when every item is newer and null when every item is older.
        int middle = fromItems.size() / 2;
        FileItem middleItem = fromItems.get(middle);
        if(middleItem.time == time){
            return middleItem;
        }else if(middleItem.time > time){
            // All remaining items are newer, so the last one is the oldest that qualifies.
            if(fromItems.size() == middle + 1){
                return fromItems.get(fromItems.size() - 1);
            }else{
                // The next item is older, so middle is the last item that qualifies.
                if(fromItems.get(middle + 1).time < time){
                    return middleItem;
                }
                return findNearestBefore(fromItems.subList(middle,fromItems.size()),time);
            }
        }else{
            // The middle item is item 0 and already older, so nothing qualifies.
            if(middle - 1 < 0){
                return null;
            }else{
                // The item before middle is newer, so it is the last item that qualifies.
                if(fromItems.get(middle - 1).time > time){
                    return fromItems.get(middle - 1);
                }
                return findNearestBefore(fromItems.subList(0,middle),time);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 17 is started by MediaGridAdapter's browse screen. The returned positions
        // replace the selection, and the data is left as it is.
        if(requestCode == 17 && resultCode == Activity.RESULT_OK){
            ArrayList<Integer> selected = data.getIntegerArrayListExtra("selected");
            adapter.setSelectedPositions(selected);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come too soon after the last one, as judged by AppUtil.
        if(AppUtil.isFastClick()){
            return;
        }

        // Without data there is no adapter to act on.
        if(cleanData == null){
            return;
        }

        switch (v.getId()){
            case R.id.btn_filter:{
                showFilterPopup();
                break;
            }
            case R.id.btn_clean:{
                // Positions are mapped through the adapter's current list, which may be a filtered
                // copy, not through fileItems.
                ArrayList<FileItem> filesToClean = new ArrayList<>();
                for(Integer position : adapter.getSelectedPositions()){
                    filesToClean.add(adapter.getData().get(position));
                }

                if(filesToClean.size() == 0){
                    ToastLess.toast("请选择要清理的文件");
                    return;
                }

                startClean(filesToClean);
                break;
            }
            case R.id.btn_export:{
                ArrayList<FileItem> filesToClean = new ArrayList<>();
                for(Integer position : adapter.getSelectedPositions()){
                    filesToClean.add(adapter.getData().get(position));
                }

                if(filesToClean.size() == 0){
                    ToastLess.toast("请选择要导出的文件");
                    return;
                }

                startExport(filesToClean);
                break;
            }
            case R.id.btn_selectAll:{
                if(adapter.getData().size() == 0){
                    return;
                }

                // The button's selected state serves as the select-all flag; both adapters keep it
                // in step with the selection.
                if(selectAllButton.isSelected()){
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }else{
                    adapter.selectAll();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            default:break;
        }
    }

    /**
     * The cast means the host must be a BaseActivity. The loading dialog opens before the thread
     * starts and closes in onCleanFinished.
     */
    private void startClean(ArrayList<FileItem> filesToClean){
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showLoadingWithText("清理中……");
        new Thread(()->cleanFiles(filesToClean)).start();
    }

    private void startExport(ArrayList<FileItem> filesToExport){
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showLoadingWithText("导出中……");
        new Thread(()->exportFiles(filesToExport)).start();
    }

    /**
     * Runs on the worker thread. It skips items with an empty path and lowers the group's
     * totalSize by the size each deletion reports.
     */
    private void cleanFiles(ArrayList<FileItem> files){
        long value;
        for(FileItem fileItem : files){
            if(TextUtils.isEmpty(fileItem.path)){
                continue;
            }

            value = deleteFileGetSize(fileItem.path);
            cleanData.totalSize -= value;
        }

        // After a filter the adapter's list is a copy, so deleted items must be removed from it,
        // from fileItems and from the group's list separately. Otherwise a later filter would
        // bring them back. While unfiltered, the adapter list is fileItems itself, so the second
        // removeAll finds nothing. Items with an empty path are removed from the lists even though
        // no file was deleted. The lists the RecyclerView shows change on the UI thread only, and
        // not at all once the screen is gone.
        cleanData.items.removeAll(files);

        Activity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.runOnUiThread(()->{
            adapter.getData().removeAll(files);
            fileItems.removeAll(files);
            onCleanFinished();
        });
    }

    /**
     * The selection is cleared because removing items shifts the positions that follow them.
     */
    private void onCleanFinished(){
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showLoading(false);
        ToastLess.toast("清理成功！");
    }

    /**
     * Runs on the worker thread. Type 6 exports get .mp4 and every other type gets .jpg.
     */
    private void exportFiles(ArrayList<FileItem> files){
        String fromPath;
        String suffix;
        if(cleanData.type != 6){
            suffix = ".jpg";
        }else{
            suffix = ".mp4";
        }

        // Only the files that were copied are reported as exported.
        ArrayList<FileItem> exported = new ArrayList<>();
        for(FileItem fileItem : files){
            fromPath = fileItem.path;

            // A null or empty path means the copy did not happen, and the item is left out of the
            // result.
            String path = copyFileToDir(fromPath,exportDir,suffix);
            // Stops the loop once the fragment has left its activity, since the media-store calls
            // need it.
            if(getActivity() == null){
                return;
            }
            if(!TextUtils.isEmpty(path)){
                exported.add(fileItem);
                // Passes each copy to MediaStoreUtils as an image or a video, depending on the
                // same type test as the suffix.
                if(cleanData.type != 6) {
                    MediaStoreUtils.insertImage(getActivity(), path, 0L);
                }else {
                    MediaStoreUtils.insertVideo(getActivity(),path,0L,0L);
                }
            }
        }

        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(()->onExportFinished(exported));
    }

    /**
     * The count covers only files that were actually copied.
     */
    private void onExportFinished(ArrayList<FileItem> files){
        ToastLess.toast("导出" + files.size() + "个文件,保存位置:内置存储/wxshang/exportfile/");
        BaseActivity baseActivity = (BaseActivity) getActivity();
        baseActivity.showLoading(false);
    }


    /**
     * Returns the length read just before the delete. It returns 0 for an empty path, a missing
     * file or a directory.
     */
    private long deleteFileGetSize(String pathToDelete) {
        if (TextUtils.isEmpty(pathToDelete)) {
            return 0;
        }
        File file = new File(pathToDelete);
        if(file.exists() && !file.isDirectory()) {
            long value = file.length();
            file.delete();
            return value;
        }
        return 0;
    }

    /**
     * Copies the file into toDir and returns the new path, or null when the source is missing, is
     * a directory or the copy throws. toDir is joined to the name by plain concatenation, so it
     * must end with a separator. For example, "a.JPG" with ".jpg" keeps its name, "a" becomes
     * "a.jpg", and an existing file of that name is overwritten.
     */
    private String copyFileToDir(String fromPath,String toDir,String defaultSuffix){
        File file = new File(fromPath);
        if(!file.exists() || file.isDirectory()){
            return null;
        }

        File dir = new File(toDir);
        if(!dir.exists()){
            // If the folder cannot be made, opening the output below throws and the method returns
            // null.
            dir.mkdirs();
        }

        try {
            //目标文件名，缺少默认后缀时补上
            String suffix;
            if(file.getName().toLowerCase().endsWith(defaultSuffix.toLowerCase())){
                suffix = file.getName();
            }else{
                suffix = file.getName() + defaultSuffix;
            }

            InputStream inputStream = new FileInputStream(file);
            String fileName = toDir + suffix;
            OutputStream outputStream = new FileOutputStream(fileName);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while((length = inputStream.read(buffer)) > 0){
                outputStream.write(buffer,0,length);
            }
            inputStream.close();
            outputStream.close();
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*
    * 打开文件
    * Android 7.0 及以上通过 FileProvider 获取 Uri
    * */
    private void openFile(File file){
        // The authority is the package name plus ".fileProvider". If no URI can be built, the
        // method returns without opening anything, and if no app takes the intent the user sees a
        // toast.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            try {
                uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileProvider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, MimeTypes.getMimeType(file));
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            ToastLess.toast("该文件无法打开");
            e.printStackTrace();
        }
    }


    /**
     * Ends with '/' because copyFileToDir appends file names directly.
     */
    final static private String exportDir = Environment.getExternalStorageDirectory() + "/wxshang/exportfile/";

    /**
     * Implemented by both adapters. The last three methods have the same signatures as
     * RecyclerView.Adapter's, so each adapter gets them by inheritance.
     */
    interface Selectable{
        void clearSelection();
        void setSelectedPositions(ArrayList<Integer> positions);
        void selectAll();
        void setFiles(ArrayList<FileItem> files);
        List<Integer> getSelectedPositions();
        List<FileItem> getData();
        void notifyDataSetChanged();
        void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer);
        void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer);
    }

    class FileListViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView icon;
        ImageView checkIcon;
        TextView nameText;
        TextView dateText;
        TextView sizeText;

        FileListViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.item_icon);
            checkIcon = itemView.findViewById(R.id.item_check);
            nameText = itemView.findViewById(R.id.item_name);
            dateText = itemView.findViewById(R.id.item_date);
            sizeText = itemView.findViewById(R.id.item_size);
        }
    }

    class FileListAdapter extends RecyclerView.Adapter<FileListViewHolder> implements Selectable{

        /**
         * Positions index files, the adapter's current list, not fileItems. setSelectedPositions
         * can replace the whole list.
         */
        private List<Integer> selectedPositions;
        /**
         * Starts as fileItems itself. setFiles swaps in a filtered copy without notifying, so
         * callers call notifyDataSetChanged.
         */
        private List<FileItem> files;

        FileListAdapter(){
            selectedPositions = new ArrayList<>();
            files = fileItems;
        }

        @Override
        public void clearSelection() {
            selectedPositions.clear();
            selectAllButton.setSelected(false);
            updateSelectedCount();
        }

        @Override
        public void setSelectedPositions(ArrayList<Integer> positions) {
            // Adopts the caller's list, so later toggles change that list.
            selectedPositions = positions;
            // For example, 3 selected out of 3 items marks the select-all button.
            selectAllButton.setSelected(selectedPositions.size() == files.size());
            updateSelectedCount();
        }

        @Override
        public void selectAll() {
            selectedPositions.clear();
            for(int i = 0;i < getItemCount();i++){
                selectedPositions.add(i);
            }
            selectAllButton.setSelected(true);
            updateSelectedCount();
        }

        @Override
        public void setFiles(ArrayList<FileItem> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public List<FileItem> getData() {
            return files;
        }

        @NonNull
        @Override
        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        @Override
        public void onBindViewHolder(@NonNull FileListViewHolder holder, int position) {
            if(position > files.size() || position < 0){
                return;
            }

            FileItem item = files.get(position);
            holder.sizeText.setText(SizeFormatter.formatSize(item.size));
            holder.nameText.setText(item.name);
            holder.dateText.setText(formatDate(item.time));

            // Only types 7 and 9 set an icon here; any other type keeps the layout's image.
            if(cleanData.type == 7){
                holder.icon.setImageResource(R.mipmap.ic_deepcleanitem_voice);
            }else if(cleanData.type == 9){
                holder.icon.setImageResource(R.mipmap.ic_deepcleanitem_file);
            }

            if(selectedPositions.contains(position)){
                holder.checkIcon.setSelected(true);
            }else{
                holder.checkIcon.setSelected(false);
            }

            // The lambda captures the bound position. This holds because every change to the list
            // calls notifyDataSetChanged, which binds again.
            holder.checkIcon.setOnClickListener((v)->{
                if(selectedPositions.contains(position)){
                    // The cast makes this remove the value; remove(int) would remove whatever sits
                    // at that index.
                    selectedPositions.remove((Integer) position);
                    v.setSelected(false);
                }else{
                    selectedPositions.add(position);
                    v.setSelected(true);
                }

                // Marks select-all only when every item is selected.
                if(selectedPositions.size() == getItemCount()){
                    selectAllButton.setSelected(true);
                }else{
                    selectAllButton.setSelected(false);
                }

                updateSelectedCount();
            });

            holder.rootView.setOnClickListener((v)->onItemClick(position,v));
        }

        private void onItemClick(int position,View v){
            //打开文件
            if(cleanData.type == 9){
                String filePath = files.get(position).path;
                openFile(new File(filePath));
            }
        }

        @NonNull
        @Override
        public FileListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deepclean_list,parent,false);
            return new FileListViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Creates a new formatter on each call and formats in the device's default time zone, down
         * to the minute.
         */
        private String formatDate(long time){
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(date);
        }
    }

    class MediaGridViewHolder extends RecyclerView.ViewHolder{

        View rootView;
        ImageView contentImage;
        ImageView selectIcon;
        ImageView playableIcon;
        TextView sizeText;
        TextView dateText;

        MediaGridViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentImage = itemView.findViewById(R.id.item_content);
            selectIcon = itemView.findViewById(R.id.item_select);
            playableIcon = itemView.findViewById(R.id.item_playable);
            sizeText = itemView.findViewById(R.id.item_size);
            dateText = itemView.findViewById(R.id.item_date);
        }
    }

    /**
     * Uses the same selection rules as FileListAdapter; only the cells, the tap action and the
     * date format differ.
     */
    class MediaGridAdapter extends RecyclerView.Adapter<MediaGridViewHolder> implements Selectable{

        private ArrayList<Integer> selectedPositions;
        /**
         * Starts as fileItems itself and is replaced by setFiles after each filter.
         */
        private ArrayList<FileItem> files;

        MediaGridAdapter(){
            selectedPositions = new ArrayList<>();
            files = fileItems;
        }

        @Override
        public void clearSelection() {
            selectedPositions.clear();
            selectAllButton.setSelected(false);
            updateSelectedCount();
        }

        @Override
        public void setSelectedPositions(ArrayList<Integer> positions) {
            selectedPositions = positions;
            selectAllButton.setSelected(selectedPositions.size() == files.size());
            updateSelectedCount();
        }

        @Override
        public void selectAll() {
            selectedPositions.clear();
            for(int i = 0;i < getItemCount();i++){
                selectedPositions.add(i);
            }
            selectAllButton.setSelected(true);
            updateSelectedCount();
        }

        @Override
        public void setFiles(ArrayList<FileItem> files) {
            this.files = files;
        }

        @NonNull
        @Override
        public List<Integer> getSelectedPositions() {
            return selectedPositions;
        }

        @NonNull
        @Override
        public List<FileItem> getData() {
            return files;
        }

        @Override
        public void onBindViewHolder(@NonNull MediaGridViewHolder holder, int position) {
            if(position > files.size() || position < 0){
                return;
            }

            FileItem item = files.get(position);
            holder.sizeText.setText(SizeFormatter.formatSize(item.size));
            // The play icon appears only on type 6 cells.
            if(cleanData.type == 6){
                holder.playableIcon.setVisibility(View.VISIBLE);
            }else{
                holder.playableIcon.setVisibility(View.GONE);
            }
            // Glide loads the thumbnail from the file path, using type_default while loading or on
            // error. centerCrop fills the square cell.
            Glide.with(getActivity()).load(item.path).placeholder(R.mipmap.type_default).error(R.mipmap.type_default).centerCrop().into(holder.contentImage);
            holder.dateText.setText(formatDate(item.time));

            if(selectedPositions.contains(position)){
                holder.selectIcon.setSelected(true);
            }else{
                holder.selectIcon.setSelected(false);
            }

            holder.selectIcon.setOnClickListener((v)->{
                // Logs the selected count and item count before and after the toggle.
                LogLess.d(selectedPositions.size() + "," + getItemCount());

                if(selectedPositions.contains(position)){
                    selectedPositions.remove((Integer) position);
                    v.setSelected(false);
                }else{
                    selectedPositions.add(position);
                    v.setSelected(true);
                }

                LogLess.d(selectedPositions.size() + "," + getItemCount());

                if(selectedPositions.size() == getItemCount()){
                    selectAllButton.setSelected(true);
                }else{
                    selectAllButton.setSelected(false);
                }

                updateSelectedCount();
            });

            holder.contentImage.setOnClickListener((v)->onItemClick(position,v));
        }

        private void onItemClick(int position,View v){
            //图片和表情进入浏览页，视频直接打开
            if(cleanData.type == 5 || cleanData.type == 8){
                // The current list is handed over through the static photoFiles field, while the
                // selection and the tapped index go as extras. The result comes back to
                // onActivityResult as request 17.
                Intent intent = new Intent(getActivity(),CleanPhotoBrowseActivity.class);
                intent.putExtra("selected",selectedPositions);
                intent.putExtra("index",position);
                CleanPhotoBrowseActivity.photoFiles = files;
                startActivityForResult(intent,17);
            }else if(cleanData.type == 6){
                String filePath = files.get(position).path;
                openFile(new File(filePath));
            }
        }

        @NonNull
        @Override
        public MediaGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deepclean_grid,parent,false);
            // The cell height is the screen width divided by 3; for example, 1080 px gives 360 px,
            // so cells are about square in three columns.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.getScreenWidth(parent.getContext()) / 3));
            return new MediaGridViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return files.size();
        }

        /**
         * Shows the date only, without the time used in the list layout.
         */
        private String formatDate(long time){
            Date date = new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(date);
        }
    }

}
