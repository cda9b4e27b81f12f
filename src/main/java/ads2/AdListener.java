/*
 * Callback contract for ad lifecycle events; the managers pass each callback the placement of the
 * most recent show.
 */
package ads2;

public interface AdListener {
    void onAdDisplayed(String str);

    void onAdHidden(String str);

    void onAdLoadFailed(String str);

    void onAdClicked(String str);

    void onAdLoaded(String str);

    void onAdRewarded(String str);
}
