// Stand-in for the UC game SDK's cn.uc.gamesdk.open.GameParamInfo (outside code, not shipped here).
// Holds the game settings handed to UCGameSdk.initSdk under the key "gameParams".
package cn.uc.gamesdk.open;

public class GameParamInfo {
    private int gameId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "GameParamInfo{gameId=" + gameId + ", orientation=" + orientation + "}";
    }
}
