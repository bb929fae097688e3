/*
 * Builds the JSON seed that the travel tests start a backend from, and finds views in a
 * Robolectric view tree. seed() fills the one "@" placeholder in the scenic array with extra rows,
 * then appends extra tables and closes the object, so extra rows and tables must each begin with a
 * comma. The look-ups all walk the tree through all(), breadth first from the root. When nothing
 * matches they fail the test with an AssertionError rather than returning null.
 */
package com.telvefen.qy.travel;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.TestApp;

import java.util.ArrayList;
import java.util.List;

/** The travel tests' seed and view look-ups. */
class Travel {
    /**
     * Unterminated on purpose of its shape: the scenic array ends in "@]" and the outer object has
     * no closing brace, so the text is valid JSON only after seed() has run. Scenic 1 is the only
     * row with recommend set, scenic 2 has two tickets and the full detail fields, video 3 has
     * permissions 2 and no videoPath, and orders 1 to 3 belong to user 1 while order 4 belongs to
     * user 2.
     */
    private static final String SEED = "{\"user\":[{\"loginId\":1,\"infoNickname\":\"Ann\",\"followCount\":3},{\"loginId\":2,\"infoNickname\":\"Bob\"}],"
            + "\"scenic\":["
            + "{\"id\":1,\"areaId\":0,\"type\":1,\"label\":\"1\",\"recommend\":1,\"city\":\"九江\",\"scenicName\":\"庐山\",\"beginTime\":\"08:00\",\"endTime\":\"17:30\",\"locationName\":\"庐山市\",\"ticketPrice\":160,\"pictureUrl\":\"s/1.jpg\",\"travelTools\":\"高铁\"},"
            + "{\"id\":2,\"areaId\":1,\"type\":2,\"label\":\"1\",\"city\":\"九江\",\"scenicName\":\"三叠泉\",\"beginTime\":\"08:00\",\"endTime\":\"17:00\",\"textIntroduce\":\"瀑布\",\"locationName\":\"五老峰下\",\"locationCode\":\"116.03,29.52\",\"ticketPrice\":64,\"score\":4.7,\"pictureUrl\":\"s/2.jpg,s/3.jpg\",\"videoCover\":\"c/2.jpg\",\"playStrategy\":\"沿石阶下行\",\"ticketInformation\":\"儿童免票\"},"
            + "{\"id\":3,\"areaId\":1,\"type\":2,\"label\":\"2\",\"city\":\"九江\",\"scenicName\":\"温泉\",\"locationName\":\"温泉镇\",\"ticketPrice\":198,\"pictureUrl\":\"s/4.jpg\"}@],"
            + "\"scenicTicket\":[{\"id\":1,\"scenicId\":1,\"ticketName\":\"庐山票\",\"ticketPrice\":160},"
            + "{\"id\":2,\"scenicId\":2,\"ticketName\":\"成人票\",\"ticketPrice\":64},{\"id\":3,\"scenicId\":2,\"ticketName\":\"儿童票\",\"ticketPrice\":32}],"
            + "\"hotel\":[{\"id\":1,\"scenicId\":1,\"hotelName\":\"庐山宾馆\",\"score\":\"4.7\",\"recommend\":\"98\"}],"
            + "\"restaurant\":[{\"id\":1,\"scenicId\":1,\"restaurantName\":\"牯岭小馆\",\"score\":\"4.6\",\"recommend\":\"860\"}],"
            + "\"goods\":[{\"id\":7,\"scenicId\":1,\"goodsName\":\"云雾茶\"}],"
            + "\"video\":[{\"id\":1,\"userId\":1,\"scenicId\":1,\"videoDesc\":\"飞瀑\",\"videoPath\":\"v/1.mp4\",\"permissions\":0},"
            + "{\"id\":2,\"userId\":2,\"scenicId\":1,\"videoDesc\":\"云海\",\"videoPath\":\"v/2.mp4\",\"permissions\":0},"
            + "{\"id\":3,\"userId\":2,\"scenicId\":1,\"videoDesc\":\"私密\",\"permissions\":2}],"
            + "\"scenicOrder\":[{\"id\":1,\"orderno\":\"QY001\",\"scenicSpotId\":2,\"scenicName\":\"三叠泉\",\"creatorId\":1,\"ticketNum\":2,\"price\":128,\"buyers\":\"Ann\",\"buyersPhone\":\"555\",\"effectiveDate\":\"2026-12-20\",\"orderStatus\":4},"
            + "{\"id\":2,\"orderno\":\"QY002\",\"scenicSpotId\":1,\"scenicName\":\"庐山\",\"creatorId\":1,\"ticketNum\":1,\"price\":160,\"orderStatus\":1},"
            + "{\"id\":3,\"orderno\":\"QY003\",\"scenicSpotId\":1,\"creatorId\":1,\"ticketNum\":1,\"price\":160,\"orderStatus\":2},"
            + "{\"id\":4,\"orderno\":\"QY004\",\"scenicSpotId\":1,\"creatorId\":2,\"ticketNum\":1,\"price\":160,\"orderStatus\":1}]";

    /** The seed with more scenic rows (",{...}...") and more tables (",\"t\":[...]"). */
    static String seed(String scenic, String more) {
        // String.replace swaps every "@" in SEED, and SEED holds only the one in the scenic array;
        // the inserted text is not rescanned. Example: seed(",{\"id\":4}", ",\"t\":[]") ends the
        // scenic array with ...,{"id":4}] and the whole object with ,"t":[]}.
        return SEED.replace("@", scenic) + more + "}";
    }

    /** The view under root showing exactly this text. */
    static View text(View root, String text) {
        // Returns the first match in breadth-first order, so a shallower view wins over a deeper
        // one with the same text. The match is exact, on the whole text as a string, with no
        // trimming.
        for (View view : all(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        }
        throw new AssertionError("no view shows " + text);
    }

    /**
     * Unlike the other look-ups this one raises no AssertionError: a missing id or a view that is
     * not a TextView fails with a null dereference or a ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of this class under root. */
    static <T extends View> T find(View root, Class<T> type) {
        // As in text(), the first instance in breadth-first order wins, so with nested lists the
        // outermost RecyclerView is found; subclasses of the type match too.
        for (View view : all(root)) {
            if (type.isInstance(view)) return type.cast(view);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The cell of the 15th in a month grid of the ticket dialog, once the day prices have come. */
    static View day(Dialog dialog, int grid) {
        RecyclerView month = dialog.findViewById(grid);
        // The grid gets its cells only after its adapter is set and a layout has added children;
        // looking earlier would miss the "15" label, and text() would throw.
        TestApp.idleUntil(() -> month.getAdapter() != null && month.getChildCount() > 0);
        // The "15" label is a TextView inside the cell, so its parent is returned.
        return (View) text(month, "15").getParent();
    }

    /** The rows a list shows now. */
    static List<View> rows(View list) {
        // Accepts either the RecyclerView itself or any view that has one somewhere beneath it.
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : find(list, RecyclerView.class);
        List<View> rows = new ArrayList<>();
        // Only the children laid out now, not every adapter item, so rows off screen are missing;
        // count() gives the adapter total instead.
        for (int i = 0; i < recycler.getChildCount(); i++) rows.add(recycler.getChildAt(i));
        return rows;
    }

    static int count(View list) {
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : find(list, RecyclerView.class);
        // A list with no adapter counts as 0, so a list that has not loaded yet reads as empty
        // instead of throwing.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    /**
     * Collects root and every descendant in breadth-first order, with root first.
     */
    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows inside the loop, and the index test rereads size() each round, so views
        // appended for one group are visited later. An iterator over the same list would throw
        // ConcurrentModificationException on those additions.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) views.add(group.getChildAt(j));
            }
        }
        return views;
    }
}
