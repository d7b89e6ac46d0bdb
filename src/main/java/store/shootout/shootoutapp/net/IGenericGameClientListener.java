/*
 * Extends the in-game callbacks with ones that build and change a screen described by the server.
 * Views, sub-views, buttons, bars, images and text fields are added under a parent name and later
 * shown, hidden, enabled or updated by name or id. It also adds respawn, winner, score and message
 * display, and filled map areas.
 */
package store.shootout.shootoutapp.net;

import com.google.android.gms.maps.model.LatLng;

public interface IGenericGameClientListener extends IGameClientListener {
    void ClearViews();

    void ShowView(String name);

    void RemoveAllViews(String name);

    void HideView(String name);

    void AddSubView(String name, String parent, String style, String event);

    void AddScrollingSubView(String name, String parent, String style, String event);

    void AddNewLine();

    void AddButton(String name, String parent, String text, String style, int scale, String event);

    void AddTwoColorHorizontalBar(String name, String parent, String colorKey, String scaleXKey, int colorId, int colorId2);

    void AddImage(String name, String parent, String img, String imgStyle, String imgId);

    void AddTextField(String name, String parent, String text, String style, int scale, String id);

    void EnableButton(String name);

    void SetBarValues(String name, double min, double max);

    void DisableButton(String name);

    void HideRespawnArea();

    void SetWinnerText(String text);

    void SetBlockRespawn(boolean blocked);

    void UpdateTextField(String id, String text);

    void RemoveImage(String id);

    void SetFinalScore(String playerName, int score);

    void SetRespawnText(String text);

    void PostMessage(String text);

    /**
     * The area is a LatLng array of Google Maps points, with the fill given as an int color.
     */
    void AddAreaToMap(String name, int fillColor, LatLng[] coordinates);
}
