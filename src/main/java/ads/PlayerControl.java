/*
 * The player side AdManager drives: it pauses content for ads, resets and restarts it afterwards
 * or on errors, and reads position and duration for progress.
 */
package ads;

public interface PlayerControl {
    void onAdStarted();  //廣告開始播放
    void resetPlayback();                                       //準備播放
    void start();                                               //開始播放
    void pause();                                               //暫停播放
    void updateProgress();                                      //回報播放進度
    int getDuration();                                          //影片長度
    int getCurrentPosition();                                   //回傳撥放位置
}
