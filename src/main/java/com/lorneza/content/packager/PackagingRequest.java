/*
 * Holds one packaging order: a template item stack set to count one, a remaining count kept at
 * zero or above, and an optional address string. Callers read the template and count and call
 * subtract as units are packed, until isEmpty reports true.
 */
package com.lorneza.content.packager;

import javax.annotation.Nullable;

import net.minecraft.world.item.ItemStack;

/**
 * A single package order: an item template, a remaining count and an optional address.
 */
public class PackagingRequest {

    /** Template with {@code count == 1}. */
    private final ItemStack item;

    private int count;

    @Nullable
    private final String address;

    public PackagingRequest(ItemStack item, int count) {
        this(item, count, null);
    }

    public PackagingRequest(ItemStack item, int count, @Nullable String address) {
        this.item = item.m_41777_();
        this.item.m_41764_(1);
        // A negative count becomes 0, so the request starts out empty.
        this.count = Math.max(0, count);
        this.address = address;
    }

    public ItemStack item() {
        return this.item;
    }

    public int getCount() {
        return this.count;
    }

    public void subtract(int amount) {
        // The count never goes below zero; for example 5 minus 8 leaves 0, while a negative amount
        // raises the count.
        this.count = Math.max(0, this.count - amount);
    }

    public boolean isEmpty() {
        // True once the count reaches 0.
        return this.count <= 0;
    }

    @Nullable
    public String address() {
        return this.address;
    }
}
