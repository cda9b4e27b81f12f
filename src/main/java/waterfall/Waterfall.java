/*
 * Base for one loading run over the manager's ad units. load builds one slot per unit, scores it
 * by its stored weight history, gives it a fresh weight entry for this run and orders the slots
 * best first. Subclasses start the requests and set done and selected.
 */
package waterfall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import urlloader.GetRequest;

public abstract class Waterfall {

    Slot selected;
    protected final WaterfallManager manager;
    protected boolean done = false;
    protected Slot[] slots;

    Waterfall(WaterfallManager manager) {
        this.manager = manager;
    }

    abstract String getName();

    class Slot {
        String url;
        GetRequest request;
        public WaterfallManager.WeightEntry weight;
        /**
         * Sum of this unit's stored weights at load time; attempt is the start position in a timed
         * run, and order is the success rank in a parallel run.
         */
        public int score;
        public int attempt;
        public int order;
    }

    public void load() {
        String[] adUnitIds = manager.adUnitIds;

        List<Slot> slotList = new ArrayList<>();

        for (String adUnitId : adUnitIds) {
            Slot slot = new Slot();
            slot.url = adUnitId;
            slot.score = manager.getWeight(adUnitId);
            slot.weight = manager.recordEntry(adUnitId);
            slotList.add(slot);

        }

        Collections.sort(slotList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByScore((Slot) o1, (Slot) o2);
            }

            public int compareByScore(Slot w, Slot v) {
                // Higher score sorts first, and Collections.sort is stable, so units with equal
                // scores keep the configured order.
                int d = w.score - v.score;
                if (d > 0) return -1;
                else if (d < 0) return 1;
                return 0;
            }
        });

        slots = new Slot[adUnitIds.length];
        slotList.toArray(slots);
    }

    protected void checkAllFailed() {
        int failed = 0;
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            if (slot != null && slot.request != null) {
                if (slot.request.getState() == GetRequest.State.COMPLETED || slot.request.getState() == GetRequest.State.FAILED) {
                    ++failed;
                }
            }
        }
        // Requests that are COMPLETED or FAILED are counted, and failure is reported only when
        // that count reaches the slot count.
        if (failed == slots.length) {
            manager.onWaterfallFailed(this);
        }
    }
}
