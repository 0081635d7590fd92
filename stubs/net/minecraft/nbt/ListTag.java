// Stand-in for the host (Minecraft 1.20.1 / Forge / GeckoLib / Jade): a plain replacement so the mod runs here, not the real code.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

// A list whose elements all have one tag type.
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public byte m_7060_() { return 9; }

    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.list.add(t.m_6426_());
        return copy;
    }

    byte elementType() { return list.isEmpty() ? 0 : list.get(0).m_7060_(); }

    @Override
    public Tag get(int i) { return list.get(i); }

    @Override
    public int size() { return list.size(); }

    @Override
    public void add(int i, Tag t) {
        if (!list.isEmpty() && t.m_7060_() != elementType()) throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + elementType());
        list.add(i, t);
    }

    @Override
    public Tag remove(int i) { return list.remove(i); }
}
