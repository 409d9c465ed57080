package pinyin;

/**
 * An item of a list indexed by the pinyin of its target text.
 */
public abstract class PinyinIndexItem {

    /** The text the item is indexed by. */
    public abstract String getTarget();

    /** Whether the target is turned into pinyin for the index. */
    public abstract boolean isNeedToPinyin();

    /** Whether the item's index letter floats above its group. */
    public abstract boolean isShowSuspension();
}
