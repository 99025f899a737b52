/*
 * Looks up named base patterns in the shared AppGlobal.basePatterns list and encodes them as lists
 * of shorts, each holding one byte value. The animation path copies the pattern's frames, applies
 * brightness to chosen frames, repeats the pattern once per pass over the colors, and emits a
 * header plus five values per frame. The base path emits a header plus three values per frame.
 * Both store each frame's duration in milliseconds as a low byte, then seven high bits with a fade
 * flag in the top bit.
 */
package com.melmefen.snowglow;

import android.graphics.Color;
import android.util.Log;

import com.melmefen.snowglow.helper.AnimationFrameType;
import com.melmefen.snowglow.helper.BasePattern;
import com.melmefen.snowglow.helper.Frame;
import com.melmefen.snowglow.helper.WheelMarker;
import com.melmefen.snowglow.util.XKGColors;
import com.melmefen.snowglow.util.XKGUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds animation and base payloads from a base pattern, a speed setting,
 * a brightness and a list of colors.
 */
public class PatternModel {

  /**
   * Returns the first pattern whose name matches exactly (case-sensitive), or null.
   */
  private BasePattern getBasePattern(String baseName) {
    for (BasePattern basePattern : AppGlobal.basePatterns) {
      if (basePattern.getBaseName().equals(baseName)) {
        return basePattern;
      }
    }
    return null;
  }

  public List<Short> getAnimationPayload(String baseName, double desiredSpeed, float brightness,
      List<Integer> colors) {
    BasePattern basePattern = getBasePatternWithGivenBrightness(baseName,brightness);
    if (basePattern != null) {
      // After the per-name changes, every frame that is not fully dark takes the requested
      // brightness, so zero-brightness frames stay off.
      for (Frame frame : basePattern.getFrames()) {
        if(frame.getBrightness() != 0.0f)
          frame.setBrightness(brightness);
      }
      return getAnimationPayload(basePattern, colors, desiredSpeed);
    }
    return null;
  }

  public List<Short> getBasePayload(String baseName, double desiredSpeed, WheelMarker marker) {
    BasePattern basePattern = new BasePattern(getBasePattern(baseName));
    XKGColors.WheelType wheelType = marker.getWheelType();
    float brightness;
    // On a Mono wheel the brightness is (sectors minus the marker's base brightness) divided by
    // sectors; every other wheel type uses full brightness.
    brightness = (wheelType == XKGColors.WheelType.Mono)
        ? (XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono) - marker.getBaseColorBrightness()) * 1.0f
            / XKGColors.WheelType.getTotalNumberOfSectors(XKGColors.WheelType.Mono) : 1.0f;
    // Only wave and strobe get the brightness, on frame 1 and frame 0 respectively.
    if (baseName.equals("wave")) {
      basePattern.getFrames().get(1).setBrightness(brightness);
    } else if (baseName.equals("strobe")) {
      basePattern.getFrames().get(0).setBrightness(brightness);
    }
    return basePayload(basePattern, desiredSpeed);
  }

  /**
   * Creates a list of short which corresponds to the basic pattern payload packets used
   * to update a basic effect.
   *
   * @param basePattern basic pattern animation
   */
  private List<Short> basePayload(BasePattern basePattern, double desiredSpeed) {
    List<Frame> frames = basePattern.getFrames();
    // ensure we have less than 32 frames
    if (frames.size() >= 32) {
      Log.i(TAG, "too many frames: " + frames.size());
      // Keeps at most 31 frames so the count fits in the low bits below the 0xc0 flag bits.
      frames = frames.subList(0, Math.min(31, frames.size()));
    }
    double scaleFactor = XKGUtil.speedToScale(desiredSpeed);
    // One cycle's length scaled by speed; frame locations are fractions of it, and the 1000 factor
    // below turns them into milliseconds.
    float total = (float) (scaleFactor * basePattern.getDuration());

    List<Short> payLoads = new ArrayList<>();
    // Header byte: e.g. 4 frames gives 4 | 0xc0 = 0xC4.
    payLoads.add((short) (frames.size() | 0xc0));
    int index = 0;
    for (Frame frame : frames) {
      // Wraps around the cycle: frame 0's predecessor is the last frame shifted back by one whole
      // cycle. E.g. locations 0.0 and 0.5 with total 2 give gaps of 1000 ms each.
      double previousLocation = index > 0 ? frames.get(index - 1).getLocation() : frames
          .get(frames.size() - 1).getLocation()
          - 1.0;
      double nextLocation = index != frames.size() - 1 ? frames.get(index + 1).getLocation()
          : frames.get(0).getLocation() + 1.0;
      // normalise the location to seconds
      ByteBuffer bb = ByteBuffer.allocate(8);
      bb.order(ByteOrder.LITTLE_ENDIAN);
      // Burst frames store the time until the next frame; all others store the time since the
      // previous frame.
      if (basePattern.getBaseName().equals("burst")) {
        bb.putDouble((int) ((nextLocation - frame.getLocation()) * total * 1000));
      } else {
        bb.putDouble((int) ((frame.getLocation() - previousLocation) * total * 1000));
      }
      ((Buffer) bb).flip();

      // Durations below 1 ms are raised to 1.
      short time = (short) Math.max(1.0, bb.getDouble());
      payLoads.add((short) (time & 0x00FF));
      // E.g. 300 ms gives a low byte of 44 and a high value of 1, which becomes 0x81 when the
      // frame fades.
      int timeHigh = ((time & 0x7F00) >> 8) | (frame.isFading() ? 0x80 : 0x00);
      payLoads.add((short) timeHigh);
      // Brightness 0.5 gives 127 after truncation.
      payLoads.add((short) (255.0f * frame.getBrightness()));
      index++;
    }
    return payLoads;
  }

  /**
   * Builds the animation payload for the given pattern, colors and speed.
   */
  private List<Short> getAnimationPayload(BasePattern basePattern, List<Integer> colors,
      double desiredSpeed) {
    // get the animation frames required to full cycle once
    AnimFrame animFrame = getAnimationFrames(basePattern, colors, desiredSpeed);
    // Absolute length of all passes, used to wrap the first and last frames.
    double total = animFrame.total;
    List<AnimationFrameType> aniFrames = animFrame.animationFrameType;

    //clip the list to 31
    if (aniFrames.size() >= 32) {
      // Copies the sublist so the result does not depend on the longer list.
      aniFrames = new ArrayList<>(aniFrames.subList(0, Math.min(31, aniFrames.size())));
    }

    List<Short> payLoads = new ArrayList<>();
    // The animation header sets only 0x80, e.g. 12 frames gives 0x8C.
    payLoads.add((short) (aniFrames.size() | 0x80));
    for (int index = 0; index < aniFrames.size(); index++) {
      AnimationFrameType frame = aniFrames.get(index);
      // Locations here are absolute times rather than fractions, so the wrap shifts by the full
      // total.
      double previousLocation =
          index > 0 ? aniFrames.get(index - 1).getLocation()
              : aniFrames.get(aniFrames.size() - 1).getLocation() - total;
      double nextLocation =
          index != aniFrames.size() - 1 ? aniFrames.get(index + 1).getLocation() : aniFrames.get(0)
              .getLocation() + total;
      // normalise the location to seconds
      ByteBuffer bb = ByteBuffer.allocate(8);
      bb.order(ByteOrder.LITTLE_ENDIAN);
      if (basePattern.getBaseName().equals("burst")) {
        bb.putDouble((nextLocation - frame.getLocation()) * 1000);
      } else {
        bb.putDouble((frame.getLocation() - previousLocation) * 1000);
      }
      ((Buffer) bb).flip();
      short time = (short) Math.max(1.0, bb.getDouble());
      payLoads.add((short) (time & 0x00FF));
      int timeHigh = ((time & 0x7F00) >> 8) | (frame.isFade() ? 0x80 : 0x00);
      payLoads.add((short) timeHigh);
      // Each frame ends with its red, green and blue bytes.
      payLoads.add((short) Color.red(frame.getColor()));
      payLoads.add((short) Color.green(frame.getColor()));
      payLoads.add((short) Color.blue(frame.getColor()));
    }
    return payLoads;
  }

  /**
   * Pairs the expanded frames with the total time of all passes.
   */
  private class AnimFrame {

    double total;
    List<AnimationFrameType> animationFrameType;

    public AnimFrame(double total, List<AnimationFrameType> animationFrameType) {
      this.total = total;
      this.animationFrameType = animationFrameType;
    }
  }

  /**
   * Given the base pattern, maps the colors onto its frames, repeating the pattern once per
   * key color, and scales the frame times by the speed.
   */
  private AnimFrame getAnimationFrames(BasePattern basePattern, List<Integer> colors,
      double desiredSpeed) {
	  List<AnimationFrameType> aniFrames = new ArrayList<>();
	  List<Frame> frames = basePattern.getFrames();
    // An empty list gets white appended to the caller's list itself.
    if (colors.size() == 0) {
      // default is white
      colors.add(0xFFFFFFFF);
    }
    int color = 0xFFFFFFFF;
    double cycleLength = basePattern.getDuration();
    // multiply total by a scale factor for scaling animation speed
    double scaleFactor = XKGUtil.speedToScale(desiredSpeed);

    cycleLength = scaleFactor * cycleLength;
    int slideCount = 0;
    int i = 0;
    // Each pass over the frames is one repeat of the pattern. E.g. 3 colors and 2 key frames per
    // pass: pass 1 uses colors 0 and 1, pass 2 uses color 2 and then color 0 again, giving 2
    // passes.
    while (i < colors.size()) {
      for (Frame wf : frames) {
        // The first frame and each key frame take the next color; other frames reuse the last one.
        if (wf.isKey() || wf == frames.get(0)) {
          color = colors.get((i++) % colors.size());
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Keeps hue and saturation but replaces value with the frame's brightness.
        hsv[2] = wf.getBrightness();
        int frameColor = Color.HSVToColor(hsv);
        // times are multiplied by cycle length, then offset by a full cycle
        // before being added to the list
        double time = (wf.getLocation() + slideCount) * cycleLength;
        aniFrames.add(new AnimationFrameType(time, frameColor, wf.isFading()));
      }
      slideCount++;
    }

    return new AnimFrame(cycleLength * slideCount, aniFrames);
  }

  /**
   * Builds a new pattern from the matching global one, with new Frame objects; if several share
   * the name, the last one wins. Returns null when none matches.
   */
  private BasePattern getBasePatternWithGivenBrightness(String baseName, float brightness){
	  List<Frame> frames = new ArrayList<>();
	  BasePattern basePattern = null;
    for (BasePattern globalBasePattern : AppGlobal.basePatterns) {
      if (globalBasePattern.getBaseName().equals(baseName)) {
        basePattern = new BasePattern(globalBasePattern);
        List<Frame> frameList = new ArrayList<>(basePattern.getFrames());
         frames = new ArrayList<>();
        for(Frame wFrame : frameList){
          Frame frame = new Frame(wFrame);
          frames.add(frame);
        }
      }
    }
    // A matched pattern with no frames is returned before any frame is indexed.
    if(frames.size()==0 && basePattern!=null){
    basePattern.setFrames(frames);
    return basePattern;
    }

    // Each listed name sets the brightness on fixed frame positions, so those patterns need at
    // least that many frames; other names are left unchanged.
    switch (baseName) {
      case "wave":
      case "wave2":
        frames.get(1).setBrightness(brightness);
        break;
      case "line1":
      case "line2":
      case "wave3":
      case "strobe":
        frames.get(0).setBrightness(brightness);
        break;
      case "heart":
        frames.get(1).setBrightness(brightness);
        frames.get(3).setBrightness(brightness);
        break;
      case "burst":
      case "wave4":
        frames.get(1).setBrightness(brightness);
        frames.get(3).setBrightness(brightness);
        frames.get(5).setBrightness(brightness);
        break;
      case "wave5":
        frames.get(2).setBrightness(brightness);
        frames.get(4).setBrightness(brightness);
        break;
      case "wave6":
        frames.get(1).setBrightness(brightness);
        frames.get(3).setBrightness(brightness);
        break;
      case "wave7":
        frames.get(1).setBrightness(brightness);
        frames.get(3).setBrightness(brightness);
        frames.get(5).setBrightness(brightness);
        frames.get(7).setBrightness(brightness);
        frames.get(9).setBrightness(brightness);
        frames.get(11).setBrightness(brightness);
        frames.get(13).setBrightness(brightness);
        frames.get(15).setBrightness(brightness);
        frames.get(17).setBrightness(brightness);
        frames.get(19).setBrightness(brightness);
        break;
      case "wave8":
        frames.get(1).setBrightness(brightness);
        frames.get(3).setBrightness(brightness);
        frames.get(5).setBrightness(brightness);
        frames.get(7).setBrightness(brightness);
        frames.get(9).setBrightness(brightness);
        frames.get(11).setBrightness(brightness);
        frames.get(13).setBrightness(brightness);
        frames.get(15).setBrightness(brightness);
        frames.get(17).setBrightness(brightness);
        break;
      default:
        break;
    }
    basePattern.setFrames(frames);
    return basePattern;
  }

  private final String TAG = PatternModel.class.getSimpleName();
}
