/*
 * Posted from the Ranking menu item; starts the request and the loading dialog.
 */
package com.rensario.android.candylib;

final class ShowRankingTask implements Runnable {
    ShowRankingTask(GameView self) {
    }

    @Override
    public void run() {
        GameView.activity.showRanking();
    }
}
