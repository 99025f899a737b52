// Stand-in for ijkplayer's IMediaPlayer (tv.danmaku.ijk.media.player, as used by GSYVideoPlayer),
// which no registry here serves: the type of a player engine.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
}
