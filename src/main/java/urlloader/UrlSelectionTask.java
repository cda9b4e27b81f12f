/*
 * Base for the URL selection strategies: prepare turns the manager's URL list into entries sorted
 * by past weight, and subclasses start requests over these entries and report the outcome back to
 * the manager.
 */
package urlloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class UrlSelectionTask {
    protected final WeightedUrlManager manager;
    protected boolean finished = false;
    protected UrlEntry[] entries;
    UrlEntry selected;

    UrlSelectionTask(WeightedUrlManager manager) {
        this.manager = manager;
    }

    public void prepare() {
        // Rank each URL
        String[] urls = manager.urls;
        List<UrlEntry> list = new ArrayList<>();

        for (String url : urls) {
            UrlEntry entry = new UrlEntry();
            entry.url = url;
            entry.score = manager.getWeight(url);
            // Each run appends a new weight record per URL; the subclass writes this run's result
            // into it.
            entry.weightRecord = manager.addWeightRecord(url);
            list.add(entry);
        }

        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareScores((UrlEntry) o1, (UrlEntry) o2);
            }

            public int compareScores(UrlEntry url1, UrlEntry url2) {
                // Sorts by score descending, e.g. scores 5, 0, 3 give the order 5, 3, 0; the sort
                // is stable, so ties keep the manager's order.
                int diff = url1.score - url2.score;
                if (diff > 0) return -1;
                if (diff < 0) return 1;
                return 0;
            }
        });

        entries = new UrlEntry[urls.length];
        list.toArray(entries);
    }

    protected void finishIfDone() {
        int completedCount = 0;
        for (int i = 0; i < entries.length; ++i) {
            UrlEntry entry = entries[i];
            if (entry != null && entry.request != null)
                if (entry.request.getState() == GetRequest.State.COMPLETED
                        || entry.request.getState() == GetRequest.State.FAILED) {
                    ++completedCount;
                }
        }

        // Failure is reported only when every slot holds a request that completed or failed;
        // nulled or never-started slots keep the count below the length.
        if (completedCount == entries.length) {
            manager.onTaskFailed(this);
        }
    }

    abstract String getName();

    class UrlEntry {
        String url;
        GetRequest request;
        public int score;
        public int attempt;
        public WeightedUrlManager.WeightRecord weightRecord;
        public int rank;
    }
}
