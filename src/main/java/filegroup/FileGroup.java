/*
 * Holds one titled group of file items with a size total, a type code and a selection flag. Items
 * live in a sorted set whose comparator sets both their order and which additions are dropped as
 * equal. totalSize is a plain field and nothing here updates it from the items.
 */
package filegroup;

import com.miribex.hygx.ui.wxclean.model.FileItem;
import com.miribex.hygx.ui.wxclean.utils.SizeFormatter;

import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class FileGroup {

    public String title;
    public String subTitle;
    public long totalSize;
    public Set<FileItem> items;
    public int type;
    /**
     * Groups start out selected.
     */
    public boolean selected = true;

    public FileGroup() {
        // Equal compare results count as duplicates, so only an item with the same path as an
        // existing one is not added.
        items = new TreeSet<>(new FileItemComparator());
    }

    /**
     * Orders by time descending, then size descending, then name and path ascending. It returns 0
     * only when all four match. Example: with equal times and sizes 200 and 100, it returns -1, so
     * the 200 item sorts first.
     */
    class FileItemComparator implements Comparator<FileItem> {
        @Override
        public int compare(FileItem o1, FileItem o2) {
            // 优先按时间降序排列
            long timeDiff = o1.time - o2.time;
            if (timeDiff > 0) {
                return -1;
            }

            if (timeDiff < 0) {
                return 1;
            }

            // 时间相同，按文件大小降序排列
            long sizeDiff = o1.size - o2.size;
            if (sizeDiff > 0) {
                return -1;
            }

            if (sizeDiff < 0) {
                return 1;
            }

            // 文件大小也相同，按文件名称升序排列，同名时按路径
            int nameDiff = o1.name.compareTo(o2.name);
            return nameDiff != 0 ? nameDiff : o1.path.compareTo(o2.path);
        }
    }

    @Override
    public String toString() {
        return "[title=" + title + ",subTitle=" + subTitle + ",size=" + SizeFormatter.formatSize(totalSize) + ",type=" + type + "]";
    }
}
