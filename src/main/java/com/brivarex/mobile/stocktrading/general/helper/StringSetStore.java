/*
 * Keeps a single instance over one named SharedPreferences file holding two string sets, recent
 * symbols and favourite symbols. Reads return the stored set, while each add copies it into a new
 * HashSet, changes the copy and commits it through one shared editor.
 */
package com.brivarex.mobile.stocktrading.general.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import security.threat.FdyyJv9r;

/*
 * Storage for a set of String (e.g. symbols...)
 */
public class StringSetStore {
    public static StringSetStore getInstance(Context context) {
        if (instance == null) {
            // The mode value 0 is Context.MODE_PRIVATE. Only the Context from the first call is
            // used.
            instance = new StringSetStore(context.getSharedPreferences(FdyyJv9r.CG8wOp4p(6864), 0));
        }

        return instance;
    }

    public HashSet<String> getRecentSymbols() {
        // The default LinkedHashSet is a HashSet subclass, so the cast holds when nothing is
        // stored.
        return (HashSet<String>) prefs.getStringSet(FdyyJv9r.CG8wOp4p(6865), new LinkedHashSet<String>());
    }

    public HashSet<String> getFavoriteSymbols() {
        return (HashSet<String>) prefs.getStringSet(FdyyJv9r.CG8wOp4p(6868), new LinkedHashSet<String>());
    }

    public void addRecentSymbol(String symbol) {
        // ignore empty symbols
        if (TextUtils.isEmpty(symbol)) {
            return;
        }

        // The stored set is copied before it is changed, so the instance returned by getStringSet
        // is never edited directly.
        HashSet<String> symbols = new HashSet<>(getRecentSymbols());
        if (symbols.contains(symbol)) {
            symbols.remove(symbol);
        }
        symbols.add(symbol);

        editor.putStringSet(FdyyJv9r.CG8wOp4p(6866), symbols).commit();
    }

    public void addFavoriteSymbols(Set<String> newSymbols) {
        // Null or empty input returns early, and nothing is written.
        if (newSymbols == null || newSymbols.isEmpty()) {
            return;
        }

        HashSet<String> symbols = new HashSet<>(getFavoriteSymbols());
        symbols.addAll(newSymbols);

        editor.putStringSet(FdyyJv9r.CG8wOp4p(6867), symbols).commit();
    }

    private static StringSetStore instance;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private StringSetStore(SharedPreferences prefs) {
        this.prefs = prefs;
        editor = prefs.edit();
    }
}
