/*
 * Runs the whole game from one thread that, about every 50 ms, reads input, advances the current
 * screen, and repaints. The screen is a number in mainState, and handleInput and paint each switch
 * on the same numbers, so each screen's key handler and its drawer form a pair. changeState does a
 * screen's entry work: it loads or frees images and resets per-screen data. Key events arrive on
 * the system's event thread and are kept in keyStates until the frame loop reads them. During
 * play, startStage resets the stage, updateGame counts down and spawns enemies, hitCell resolves
 * number-key hits against items and enemies, and the HUD drains gold until the stage fails.
 * Writing -1 into mainState ends the loop and exits the MIDlet, and all game state is static and
 * shared with Enemy, Item, AudioManager and GameUtil.
 */
package unnamed;

import gunstar.gunstarMIDlet;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;

/**
 * Implements Runnable so the constructor can start its own frame loop, while paint, keyPressed,
 * keyReleased and hideNotify are called by the system.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Used in state 0 for key handling and per-frame update, while paint draws that state through
   * the static SplashScreen.paint.
   */
  public SplashScreen splashScreen;
  public static final Font font = Font.getFont(Font.FACE_SYSTEM,
      Font.STYLE_PLAIN, 8);
  /**
   * Raw code of the latest press, kept so handlers can tell a number key from a navigation key
   * that maps to the same action.
   */
  public static int lastKeyCode;
  // [0] held last frame, [1] pressed this frame, [2] pending press, [3] held
  public static int[] keyStates = new int[4];
  /**
   * Screen number shared by input, update and paint; -1 stops the run loop and exits.
   */
  public static byte mainState;
  /**
   * Page of the in-game menu, read only in state 11: 0 list, 1 volume, 2 rules, 3 back-to-menu
   * question, 4 quit question.
   */
  public static byte subState;
  /**
   * Zero-based stage, 0 to 19; it indexes Enemy.thresholds, picks the background through stage %
   * 5, and picks the hole-position row through stage / 5.
   */
  public static int stage;
  /**
   * Seven pooled enemies created once in initArrays and reused by toggling active; startStage
   * activates the first 4 + stage / 5 of them.
   */
  public static Enemy[] enemies = new Enemy[7];
  /**
   * Three pooled pickups, disarmed by startStage and disarmed again when hit.
   */
  public static Item[] items = new Item[3];
  /**
   * Image caches filled by the load methods and drawn by index; the loaders that test for null
   * refill freed slots on their next call.
   */
  public static Image[] soundImages = new Image[3];
  public static Image[] anyKeyImages = new Image[4];
  public static Image[] mainMenuImages = new Image[10];
  public static Image[] menuImages = new Image[4];
  public static Image[] buttonImages = new Image[2];
  public static Image[] gameImages = new Image[14];
  public static Image[] holeNumberImages = new Image[9];
  public static Image[] listImages = new Image[2];
  public static Image stageBackground;
  public static Image selectorImage;
  public static Image selectorSelectedImage;
  public static Image winImage;
  public static Image failImage;
  public static Image[] loadingImages = new Image[2];
  public static Image moreImage;
  /**
   * Rules text for the paged screen; each '@' is passed to splitText as its break character.
   */
  public static String rulesText = "\u654c\u4eba\u8bf4\u660e\uff1a@\u571f\u9f39\u9f20\uff1a+2\u5206@\u4fa6\u67e5\u9f20\uff1a+3\u5206@\u8d3c\u5012\u9f20\uff1a+5\u5206@\u91d1\u4e1d\u9f20\uff1a+10\u5206@\u77f3\u5934\u9f20\uff1a-3\u79d2@\u7a3b\u8349\u9f20\uff1a-10\u5206@\u50f5\u5c38\u9f20\uff1a\u73a9\u5bb6\u9ebb\u75f9@\u706b\u95f9\u949f\uff1a+10\u79d2@\u51b0\u95f9\u949f\uff1a\u654c\u4eba\u51bb\u7ed3@\u70b8  \u5f39\uff1a\u654c\u4eba\u5168\u706d@\u64cd\u4f5c\u8bf4\u660e\uff1a@\u4e0a\u4e0b\u65b9\u5411\u952e\u4e0e\u6570\u5b572\u30018\u952e\uff1a\u9009\u62e9\u83dc\u5355\u9879\u76ee\uff1b\u4e2d\u5fc3\u952e\u4e0e\u6570\u5b575\u952e\uff1a\u786e\u5b9a\u6216\u8fdb\u5165\u6e38\u620f\uff1b\u6e38\u620f\u4e2d\u63091-9\u6570\u5b57\u952e\u653b\u51fb\u654c\u4eba\uff1b\u5de6\u8f6f\u952e\u5f39\u51fa\u6e38\u620f\u4e2d\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u6e38\u620f\u3002@\u672c\u6e38\u620f\u5177\u6709\u4e92\u52a8\u529f\u80fd\uff0c\u4f7f\u7528\u4e92\u52a8\u529f\u80fd\u5c06\u4f1a\u4ea7\u751f\u6d41\u91cf\uff0c\u6d41\u91cf\u8d44\u8d39\u6309\u4e2d\u56fd\u79fb\u52a8\u6d41\u91cf\u8d44\u8d39\u6807\u51c6\u6536\u53d6\u3002";
  public static byte linesPerPage = 6;
  public static int maxPage;
  public static int pageIndex;
  /**
   * Wrap width for splitText; lines are drawn from x (240 - 200) / 2 + 3 = 23.
   */
  public static short textWidth = 200;
  public static String[] pageLines;
  public static String copyrightText = "\u5f20\u4e09\u4e3a\u300a\u6d77\u76d7\u9f20\u667a\u52c7\u5927\u95ef\u5173\u300b\u6e38\u620f\u7684\u8f6f\u4ef6\u8457\u4f5c\u6743\u4eba\u3002\u7532\u5de5\u4f5c\u5ba4\u6388\u6743\u4e59\u8fd0\u8425\u5546\u5728\u4e2d\u56fd\u5927\u9646\u4ece\u4e8b\u672c\u6e38\u620f\u7684\u5546\u4e1a\u8fd0\u8425\u3002\u4e59\u8fd0\u8425\u5546\u540c\u65f6\u8d1f\u8d23\u5904\u7406\u672c\u6e38\u620f\u8fd0\u8425\u7684\u76f8\u5173\u5ba2\u6237\u670d\u52a1\u53ca\u6280\u672f\u652f\u6301\u3002@\u5ba2\u670d\u7535\u8bdd:@00000000@\u5ba2\u670d\u90ae\u7bb1:@cs\uff20support.example";
  /**
   * Used for the network actions: launch and activate from the main menu, and submitScore from the
   * result screens.
   */
  public static Launcher launcher = new Launcher();
  /**
   * dialogShown raises the network prompt, and dialogAnswered, once set, stops it from capturing
   * input and drawing for the rest of the run.
   */
  public static boolean dialogShown;
  public static boolean dialogAnswered;
  /**
   * The result screens have three views: the submit prompt while resultShown is set, the submitted
   * notice while resultActive is set, and the plain image when neither is set.
   */
  public static boolean resultShown;
  public static boolean resultActive;
  public static int menuSelection;
  /**
   * hitPosition is the cell, 1 to 9, of the latest hit; hitFrames counts the three frames of its
   * sprite while hitFlash is set.
   */
  public static int hitPosition;
  public static boolean hitFlash;
  public static int hitFrames;
  /**
   * Set only for the span of killAllEnemies' loop.
   */
  public static boolean freezing;
  /**
   * -10 is idle; the bomb pickup sets 8, updateGame counts it down, and drawGame shows four images
   * two frames apiece.
   */
  public static int bonusTimer = -10;
  /**
   * Starts true; the first key in state 8 clears it, and until then drawGame shows only the intro
   * image and updateGame does nothing.
   */
  public static boolean introShowing = true;
  public static int subMenuSelection;
  /**
   * Read and written only by updateTimers after startStage sets them.
   */
  public static int timeLeft;
  public static int delayCounter;
  /**
   * Changed only in hitCell here.
   */
  public static int roundTicks;
  public static int spareCount;
  public static int bonusCounter;
  public static int score;
  public static int spawnCounter;
  /**
   * Blocks the periodic spawn in updateGame; startStage clears it.
   */
  public static boolean spawnPaused;
  /**
   * loadingProgress drives the bar in state 10, and loadingDone, set by startStage, lets the bar
   * finish and enter play.
   */
  public static boolean loadingDone;
  public static int loadingProgress;
  /**
   * Second step of state 7, the promotional view after the exit question is confirmed.
   */
  public static boolean showingMore;
  /**
   * Set by startStage so the first OK on the plain fail image is consumed.
   */
  public static boolean firstPress;
  /**
   * Reset per stage and raised by hitCell on each press that hits nothing.
   */
  public static int missCount;
  public static String storyText = "19\u4e16\u7eaa\u672b\u671f\uff0c\u5728\u4f4d\u4e8e\u7f8e\u56fd\u897f\u90e8\u7684\u4e9a\u5229\u6851\u90a3\u5dde\u51fa\u73b0\u4e86\u4e00\u4f4d\u4f20\u5947\u5f0f\u7684\u82f1\u96c4\u4eba\u7269\uff0c\u4ed6\u5c31\u662f\u8b66\u957f\uff0c\u827e\u4f2f\u7279.\u83b1\u6069\u3002\u827e\u4f2f\u7279\u8b66\u957f\u66fe\u5b64\u8eab\u4e00\u4eba\u95ef\u5165\u72fc\u7a74\u94f2\u9664\u4e86\u4e00\u4f19\u5f53\u5730\u7684\u6076\u9738\u3002\u4ed6\u90a3\u82f1\u52c7\u65e0\u8c13\u7684\u7cbe\u795e\u548c\u51fa\u5947\u7684\u5e94\u53d8\u80fd\u529b\u65e0\u8bba\u5728\u540c\u884c\u4e2d\u8fd8\u662f\u5728\u767e\u59d3\u5fc3\u4e2d\u90fd\u8ba9\u4eba\u7fa1\u6155\u4e0d\u5df2\u3002\u6b63\u5f53\u4eba\u4eec\u7eb7\u7eb7\u8bae\u8bba\u6b64\u4e8b\u7684\u65f6\u5019\uff0c\u8b66\u5c40\u7684\u5bc6\u63a2\u5374\u9001\u6765\u4e86\u4e00\u4e2a\u574f\u6d88\u606f\uff0c\u539f\u6765\u88ab\u94f2\u9664\u7684\u6076\u9738\u5934\u76ee\u7adf\u7136\u662f\u4e00\u4f19\u56fd\u9645\u8d29\u6bd2\u96c6\u56e2\u7684\u4e09\u53f7\u4eba\u7269\uff0c\u800c\u4e14\u4ed6\u4eec\u5df2\u7ecf\u6765\u5230\u4e86\u5f53\u5730\u51c6\u5907\u62a5\u590d\u3002\u8b66\u957f\uff0c\u770b\u6765\u8fd9\u6b21\u597d\u620f\u53c8\u8981\u4e0a\u6f14\u4e86\uff0c\u4e0d\u8981\u72b9\u8c6b\uff0c\u4f60\u662f\u6700\u68d2\u7684\uff0c\u62ff\u8d77\u4f60\u7684\u6b66\u5668\u6d88\u706d\u4ed6\u4eec\u3002";
  public static String[] storyLines;
  /**
   * Pixels the story has risen; scrollStory adds one per frame.
   */
  public static int scrollOffset;
  // x/y pairs of the nine holes, one row per group of five stages
  public static final int[][] enemyPositions = new int[][] {
      { 70, 120, 125, 120, 180, 120, 70, 175, 125, 175, 180, 175, 70, 235, 125, 235, 180, 235 },
      { 70, 120, 125, 120, 180, 120, 70, 175, 125, 175, 180, 175, 70, 235, 125, 235, 180, 235 },
      { 70, 120, 125, 120, 180, 120, 70, 175, 125, 175, 180, 175, 70, 235, 125, 235, 180, 235 },
      { 70, 120, 125, 120, 180, 120, 70, 175, 125, 175, 180, 175, 70, 235, 125, 235, 180, 235 },
      { 70, 120, 125, 120, 180, 120, 70, 175, 125, 175, 180, 175, 70, 235, 125, 235, 180, 235 } };
  /**
   * Set to 130 by startStage and counted down by updateGame; play begins at 50 and below.
   */
  public static int stageTimer;
  /**
   * Gold left in the stage; drained by drawHud, raised by pickups, and the stage fails at 0.
   */
  public static int goldCount = 50;
  public static int goldDrainTicks;
  /**
   * Raised once per updateFrame; frameCycle derives blinking and spawn timing from it.
   */
  public static int frameCounter;
  /**
   * Screen to return to after the pause in state 9.
   */
  public static byte savedState;

  /**
   * Builds "/res/" + subfolder + name + ".png", with the subfolder taken from the table by
   * groupID, so loadImage(4, "3") reads /res/num/3.png and group 0 reads straight from /res/. Any
   * failure, including a groupID outside 0-13 or a missing resource, is printed and returns null
   * instead of throwing.
   */
  public static final Image loadImage(int groupID, String imageName) {
    try {
      String[] groups = new String[] { "", "game/", "mainmenu/", "map/", "num/",
          "enemy/", "property/", "list/", "enemy/", "gamemenu/", "tip/",
          "select/", "snow/", "prelude/" };
      String path = "/res/" + groups[groupID] + imageName + ".png";
      // Overwritten with the full path so the error message shows it; if the table lookup itself
      // fails, the message still shows the bare name.
      imageName = path;
      return Image.createImage(path);
    } catch (Exception e) {
      System.out.println("createImage er name = " + imageName + " ex = " + e);
      return null;
    }
  }

  /**
   * initArrays fills the enemy and item pools before anything can reach startStage, changeState(0)
   * then loads the splash images, and the frame thread starts last so its first paint finds them.
   */
  public GameCanvas() {
    splashScreen = new SplashScreen();
    this.setFullScreenMode(true);
    AudioManager.loadMusic(0);
    AudioManager.loadSoundEffects();
    initArrays();
    changeState((byte) 0);
    new Thread(this).start();
  }

  /**
   * Sets mainState first, then does the entry work of the new screen; states without a case here
   * (2, 4, 9, 11-13, 18) only switch. A failure inside is printed and swallowed, so the state
   * still changes. Pause-resume and quitting write mainState directly to skip this work.
   */
  public static final void changeState(byte state) {
    mainState = state;
    // moreImage is kept only for states 7 and 19, which draw it, and the pause (9) that resumes
    // them, and released on every other change.
    if (state != 19 && state != 7 && state != 9) {
      moreImage = null;
    }
    try {
      switch (mainState) {
      case 0:
        loadCommonImages();
        break;
      case 1:
        loadCommonImages();
        for (int i = 0; i < soundImages.length; ++i) {
          soundImages[i] = loadImage(0, "soundImage" + i);
        }
        break;
      // Entering the menu frees the sound-prompt images and all any-key images except index 1,
      // which drawStory still uses as its backdrop; loadCommonImages refills the freed slots if
      // state 0 or 1 is entered again.
      case 3:
        for (int i = 0; i < anyKeyImages.length; ++i) {
          if (i != 1) {
            anyKeyImages[i] = null;
          }
        }
        for (int i = 0; i < soundImages.length; ++i) {
          soundImages[i] = null;
        }
        loadMainMenuImages();
        break;
      case 5:
        splitRules();
        break;
      case 6:
        splitCopyright();
        break;
      case 7:
      case 19:
        moreImage = loadImage(0, "more");
        break;
      case 8:
        loadGameImages();
        break;
      // Entered from main-menu entry 0. Stage 0 starts from score 0, and a later stage starts from
      // the previous stage's threshold; startStage then sets loadingDone so drawLoadingBar can
      // move on to state 8 once its bar is full.
      case 10:
        loadingProgress = 0;
        for (int i = 0; i < loadingImages.length; ++i) {
          loadingImages[i] = loadImage(0, "loading" + i);
        }
        if (stage == 0)
          score = 0;
        else
          score = Enemy.thresholds[stage - 1];
        startStage();
        break;
      case 15:
        failImage = loadImage(0, "gamefail");
        break;
      case 16:
        winImage = loadImage(0, "gamewin");
        break;
      // The story is wrapped at 180 px, narrower than the paged text, and scrolling restarts from
      // 0.
      case 17:
        scrollOffset = 0;
        storyLines = GameUtil.splitText(storyText, font, 180, '@');
        break;
      }
    } catch (Exception e) {
      System.out.println("changeMainState ex = " + e + "  mainState = "
          + mainState);
    }
  }

  /**
   * Key 5 is OK and 6 is back, as mapKeyToAction gives them; any other key leaves the prompt up.
   */
  public static final void handleDialogKey(int key) {
    // OK marks the prompt answered for the rest of the run, so later network menu entries act at
    // once. On the result screens it also submits the score and shows the submitted view.
    if (key == 5) {
      Launcher.bootstrap();
      if (mainState == 15 || mainState == 16) {
        launcher.submitScore(score);
        resultShown = false;
        resultActive = true;
      }
      dialogShown = false;
      dialogAnswered = true;
    }
    if (key == 6) {
      dialogShown = false;
    }
  }

  /**
   * Anchor 17 is TOP|HCENTER, so the three lines are centred on x 120; the yes and no labels use
   * 36 (BOTTOM|LEFT) and 40 (BOTTOM|RIGHT) in the bottom corners.
   */
  public static final void drawNetworkPrompt(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("\u9700\u8981\u8054\u7f51\u624d\u80fd ", 120, 106, 17);
    g.drawString("\u4f7f\u7528\u4e92\u52a8\u529f\u80fd ", 120, 129, 17);
    g.drawString("\u662f\u5426\u7acb\u5373\u8054\u7f51\uff1f", 120, 152, 17);
    g.drawString("\u662f", 0, 319, 36);
    g.drawString("\u5426", 239, 319, 40);
  }

  /**
   * Drawn while resultShown is set on the win or fail screen: the left soft key submits and the
   * right one goes back to the menu.
   */
  public static final void drawSubmitPrompt(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("\u60a8\u5f53\u524d\u7684\u79ef\u5206\u4e3a\uff1a" + score, 120, 106, 17);
    g.drawString("\u662f\u5426\u63d0\u4ea4\u6210\u7ee9\uff1f", 120, 129, 17);
    g.drawString("\u9009\u62e9 \u662f \u63d0\u4ea4\u6210\u7ee9", 120, 152, 17);
    g.drawString("\u9009\u62e9 \u5426 \u56de\u4e3b\u83dc\u5355", 120, 175, 17);
    g.drawString("\u662f", 0, 319, 36);
    g.drawString("\u5426", 239, 319, 40);
  }

  /**
   * Drawn while resultActive is set after a submission; back returns to the plain result image.
   */
  public static final void drawSubmitted(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("\u6210\u7ee9\u5df2\u7ecf\u63d0\u4ea4\uff01" + score, 120, 106, 17);
    g.drawString("\u8fd4\u56de", 239, 319, 40);
  }

  /**
   * Any-key slots load only when empty, so the one kept across the main menu isn't reloaded, while
   * the two soft-key images reload on every call.
   */
  public static final void loadCommonImages() {
    for (int i = 0; i < anyKeyImages.length; ++i) {
      if (anyKeyImages[i] == null) {
        anyKeyImages[i] = loadImage(0, "anykey" + i);
      }
    }

    for (int i = 0; i < buttonImages.length; ++i) {
      buttonImages[i] = loadImage(0, "button" + i);
    }

  }

  /**
   * Skips slots already loaded, so coming back to the menu doesn't reload its images.
   */
  public static final void loadMainMenuImages() {
    for (int i = 0; i < mainMenuImages.length; ++i) {
      if (mainMenuImages[i] == null) {
        mainMenuImages[i] = loadImage(2, i + "");
      }
    }

  }

  /**
   * Runs on every entry to state 8 but skips filled slots, so resuming from the in-game menu or
   * moving to the next stage reuses the cached images; Enemy and Item then load their own sprites.
   */
  public static final void loadGameImages() {
    for (int i = 0; i < holeNumberImages.length; ++i) {
      if (holeNumberImages[i] == null) {
        holeNumberImages[i] = loadImage(4, i + "");
      }
    }

    for (int i = 0; i < gameImages.length; ++i) {
      if (gameImages[i] == null) {
        gameImages[i] = loadImage(1, i + "");
      }
    }

    for (int i = 0; i < menuImages.length; ++i) {
      if (menuImages[i] == null) {
        menuImages[i] = loadImage(9, i + "");
      }
    }

    if (selectorImage == null) {
      selectorImage = loadImage(0, "t");
    }

    if (selectorSelectedImage == null) {
      selectorSelectedImage = loadImage(0, "t2");
    }

    for (int i = 0; i < listImages.length; ++i) {
      if (listImages[i] == null) {
        listImages[i] = loadImage(7, i + "");
      }
    }

    Enemy.loadImages();
    Item.loadImages();
  }

  // Maps raw key codes to action codes: 1-4 directions, 5 OK, 6 back,
  // 7-14 remaining number keys, 13 anything else.
  public final byte mapKeyToAction(int keyCode) {
    // Codes -1 to -4 share actions with number keys 2, 8, 4 and 6, and -5 and -6 share action 5
    // with number key 5, so handlers that must know which physical key was pressed also check
    // lastKeyCode.
    switch (keyCode) {
      case -7: {
        return 6;
      }
      case -6:
      case -5:
      case KEY_NUM5: {
        return 5;
      }
      case -4:
      case KEY_NUM6: {
        return 4;
      }
      case -3:
      case KEY_NUM4: {
        return 3;
      }
      case -2:
      case KEY_NUM8: {
        return 2;
      }
      case -1:
      case KEY_NUM2: {
        return 1;
      }
      case KEY_POUND: {
        return 11;
      }
      case KEY_STAR: {
        return 12;
      }
      case KEY_NUM0: {
        return 7;
      }
      case KEY_NUM1: {
        return 8;
      }
      case KEY_NUM3: {
        return 9;
      }
      case KEY_NUM7: {
        return 14;
      }
      case KEY_NUM9: {
        return 10;
      }
    }

    return 13;
  }

  /**
   * Runs once per frame on the game thread. keyStates[1] is 0 on frames with no new press, so
   * handlers that act on any non-zero value fire once per press.
   */
  public final void handleInput() {
    // Each press is acted on for exactly one frame: the pending press moves into slot 1 and is
    // cleared, while slot 0 copies the held state. A key pressed and released between two frames
    // is still delivered once, because keyReleased clears only slot 3.
    // keyPressed writes the slots on the event thread under the same lock, so a press can't land
    // between the copy and the clear and be lost.
    synchronized (keyStates) {
      keyStates[1] = keyStates[2];
      keyStates[0] = keyStates[3];
      keyStates[2] = 0;
    }
    try {
      // An unanswered network prompt takes the key ahead of any screen; after it is answered,
      // dialogShown may stay true but no longer captures input.
      if (dialogShown && !dialogAnswered) {
        handleDialogKey(keyStates[1]);
        return;
      }
      switch (mainState) {
        case 0: {
          splashScreen.onKeyPressed(keyStates[1]);
          break;
        }
        case 1: {
          toggleSound(keyStates[1]);
          break;
        }
        case 2: {
          if (keyStates[1] != 0) {
            changeState((byte) 3);
          }
          break;
        }
        case 3: {
          handleMainMenuKey(keyStates[1]);
          break;
        }
        case 4: {
          handleVolumeKey(keyStates[1]);
          break;
        }
        case 5: {
          scrollRules(keyStates[1]);
          break;
        }
        case 6: {
          scrollCopyright(keyStates[1]);
          break;
        }
        case 7: {
          handleMoreKey(keyStates[1]);
          break;
        }
        case 8: {
          handleGameKey(keyStates[1]);
          break;
        }
        case 9: {
          if (keyStates[1] != 0) {
            // Resumes by writing mainState directly, so the screen's entry work isn't redone, and
            // restarts the music track whose number matches the saved state.
            mainState = savedState;
            AudioManager.playMusic(savedState);
          }
          break;
        }
        case 11: {
          handleGameMenuKey(keyStates[1]);
          break;
        }
        case 12: {
          handleRecordsKey(keyStates[1]);
          break;
        }
        case 13: {
          if (keyStates[1] == 6) {
            changeState((byte) 3);
          }
          break;
        }
        case 15: {
          // OK on the submit prompt needs a prior network answer; without one it raises the
          // network prompt, and resultShown stays set so the submit prompt returns after the
          // prompt is dismissed.
          if (resultShown) {
            if (keyStates[1] == 5) {
              if (!dialogAnswered) {
                dialogShown = true;
                break;
              }
              launcher.submitScore(score);
              resultShown = false;
              resultActive = true;
            }
            if (keyStates[1] == 6) {
              resultActive = false;
              stage = 0;
              changeState((byte) 3);
              AudioManager.playMusic(3);
              GameUtil.playSound("gun");
            }
            break;
          }
          if (resultActive) {
            if (keyStates[1] == 6) {
              resultShown = false;
              resultActive = false;
            }
            break;
          }
          // startStage sets firstPress, so on the plain fail image the first OK is consumed and
          // only a second OK, or back, leaves for the menu.
          if (keyStates[1] == 5 && firstPress) {
            firstPress = false;
            break;
          }
          if (keyStates[1] != 5 && keyStates[1] != 6) {
            break;
          }
          stage = 0;
          changeState((byte) 3);
          AudioManager.playMusic(3);
          GameUtil.playSound("gun");
          break;
        }
        case 16: {
          // Same three views as the fail screen, but the plain win image leaves for the menu on
          // the first OK or back.
          if (resultShown) {
            if (keyStates[1] == 5) {
              if (!dialogAnswered) {
                dialogShown = true;
                break;
              }
              launcher.submitScore(score);
              resultShown = false;
              resultActive = true;
            }
            if (keyStates[1] == 6) {
              resultActive = false;
              changeState((byte) 3);
              AudioManager.playMusic(3);
              stage = 0;
              GameUtil.playSound("gun");
            }
            break;
          }
          if (resultActive) {
            if (keyStates[1] == 6) {
              resultShown = false;
              resultActive = false;
            }
            break;
          }
          if (keyStates[1] != 5 && keyStates[1] != 6) {
            break;
          }
          changeState((byte) 3);
          AudioManager.playMusic(3);
          stage = 0;
          GameUtil.playSound("gun");
          break;
        }
        case 17: {
          handleAnyKey(keyStates[1]);
          break;
        }
        case 18: {
          // OK moves to the next stage. After stage 19 it ends in the win screen with the submit
          // prompt up; score isn't reset here, so it carries into the next stage.
          if (keyStates[1] == 5) {
            ++stage;
            if (stage >= 20) {
              changeState((byte) 16);
              resultShown = true;
              resultActive = false;
            } else {
              // changeState(8) loads the game images, and startStage then resets timers, gold and
              // enemies for the new stage.
              changeState((byte) 8);
              startStage();
            }
          }
          break;
        }
        case 19: {
          handleExitKey(keyStates[1]);
          break;
        }
      }
    } catch (Exception e) {
      System.out.println("input ex = " + e + " mainState = " + mainState);
    }
  }

  /**
   * OK turns music on at volume 60 and starts track 0, while back sets volume 0 and leaves music
   * off; either goes on to state 2.
   */
  public final void toggleSound(int key) {
    if (key == 5) {
      AudioManager.musicEnabled = true;
      AudioManager.volume = 60;
      AudioManager.playMusic(0);
      changeState((byte) 2);
    }
    if (key == 6) {
      AudioManager.volume = 0;
      AudioManager.musicEnabled = false;
      changeState((byte) 2);
    }
  }

  /**
   * OK asks the platform to open the site and ends the run loop by writing -1 into mainState
   * directly; back returns to the menu.
   */
  public final void handleExitKey(int key) {
    if (key == 5) {
      openWebsite("");
      mainState = -1;
    }
    if (key == 6) {
      changeState((byte) 3);
    }
  }

  public static final void handleMainMenuKey(int key) {
    switch (key) {
      case 1: {
        // Eight entries, wrapping within 0-7, matching the eight rows drawMainMenu cuts from
        // its strip.
        menuSelection = GameUtil.wrapUp(0, 7, menuSelection);
        return;
      }
      case 2: {
        menuSelection = GameUtil.wrapDown(0, 7, menuSelection);
        return;
      }
      case 5: {
        // Entries 1 and 2 raise the network prompt. If it was answered earlier, they act at once;
        // otherwise the prompt's OK does only the bootstrap, and the entry must be chosen again.
        switch (menuSelection) {
          case 0: {
            // Entry 0 starts a new run: state 10 shows the bar, sets the start score and calls
            // startStage.
            menuSelection = 0;
            GameUtil.preloadSound("gun");

            changeState((byte) 10);
            return;
          }
          case 1: {
            dialogShown = true;
            if (dialogAnswered) {
              launcher.launch();
            }
            return;
          }
          case 2: {
            dialogShown = true;
            if (dialogAnswered) {
              launcher.activate();
            }
            return;
          }
          case 3: {
            changeState((byte) 19);
            return;
          }
          case 4: {
            changeState((byte) 4);
            return;
          }
          case 5: {
            changeState((byte) 5);
            return;
          }
          case 6: {
            changeState((byte) 6);
            return;
          }
          case 7: {
            changeState((byte) 7);
            return;
          }
        }
      }
    }
  }

  /**
   * Left and right move the volume by 20, and reaching 0 turns music off and stops it. From 0,
   * right first restarts the menu track at player level 0 and volume 0, then raises the volume to
   * 20, so sound comes back at the lowest step.
   */
  public static final void handleVolumeKey(int key) {
    switch (key) {
      case 3: {
        AudioManager.changeVolume(-20);
        if (AudioManager.volume != 0)
          break;
        AudioManager.musicEnabled = false;
        AudioManager.stopMusic();
        break;
      }
      case 4: {
        if (AudioManager.volume == 0) {
          AudioManager.musicEnabled = true;
          AudioManager.playMusic(3);
          AudioManager.musicVolume.setLevel(0);
          AudioManager.volume = 0;
        }
        AudioManager.changeVolume(20);
        break;
      }
      case 5:
      case 6: {
        changeState((byte) 3);
        break;
      }
    }
    return;
  }

  /**
   * maxPage is the last zero-based page: 12 lines give 12 / 6 - 1 = 1, pages 0 and 1, while 13
   * lines give 13 / 6 = 2, with one line on page 2.
   */
  public static final void splitRules() {
    pageLines = GameUtil.splitText(rulesText, font, textWidth, '@');
    pageIndex = 0;
    if (pageLines.length % linesPerPage == 0)
      maxPage = pageLines.length / linesPerPage - 1;
    else
      maxPage = pageLines.length / linesPerPage;
  }

  public static final void splitCopyright() {
    pageLines = GameUtil.splitText(copyrightText, font, textWidth, '@');
    pageIndex = 0;
    if (pageLines.length % linesPerPage == 0)
      maxPage = pageLines.length / linesPerPage - 1;
    else
      maxPage = pageLines.length / linesPerPage;

  }

  /**
   * Up and left go back a page and down and right go forward, clamped to 0 through maxPage; only
   * back (6) leaves, to the main menu.
   */
  public static final void scrollRules(int key) {
    switch (key) {
      case 1:
      case 3: {
        --pageIndex;
        if (pageIndex >= 0)
          break;
        pageIndex = 0;
        break;
      }
      case 2:
      case 4: {
        ++pageIndex;
        if (pageIndex <= maxPage)
          break;
        pageIndex = maxPage;
        break;
      }
      case 6: {
        changeState((byte) 3);
        break;
      }
    }
    return;
  }

  public static final void scrollCopyright(int key) {
    switch (key) {
      case 1:
      case 3: {
        --pageIndex;
        if (pageIndex >= 0)
          break;
        pageIndex = 0;
        break;
      }
      case 2:
      case 4: {
        ++pageIndex;
        if (pageIndex <= maxPage)
          break;
        pageIndex = maxPage;
        break;
      }
      case 6: {
        changeState((byte) 3);
        break;
      }
    }
    return;
  }

  /**
   * Two steps: first a yes/no exit question, then the promotional view set by showingMore. In that
   * view the music player is stopped on every frame, key or not, with MediaException ignored, and
   * OK or back ends the run loop, OK also asking the platform to open the site.
   */
  public final void handleMoreKey(int key) {
    if (showingMore) {
      try {
        AudioManager.musicPlayer.stop();
      } catch (MediaException e) {
      }
      switch (key) {
        case 5: {
          mainState = -1;
          openWebsite("02");
          break;
        }
        case 6: {
          mainState = -1;
          break;
        }
      }
      return;
    }
    if (key == 5)
      showingMore = true;
    else if (key == 6) {
      showingMore = false;
      changeState((byte) 3);
    }
  }

  /**
   * Only raw code -6 skips the story, even though the centre key and number 5 also map to action
   * 5; skipping goes straight into the first stage.
   */
  public static final void handleAnyKey(int key) {
    if (key == 5 && lastKeyCode == -6) {
      changeState((byte) 8);
      startStage();
    }
  }

  /**
   * Both keys reset stage to 0: OK plays the story before stage 0, and back returns to the menu.
   */
  public static final void handleRecordsKey(int key) {
    if (key == 5) {
      stage = 0;
      changeState((byte) 17);
    }
    if (key == 6) {
      stage = 0;
      changeState((byte) 3);
    }
  }

  /**
   * Starts a three-frame hit sprite at the cell; drawGame counts hitFrames down, and handleGameKey
   * ignores keys until it ends, so hits come at most once per three painted frames.
   */
  public static final void setHitFlash(int position) {
    hitPosition = position;
    hitFrames = 3;
    hitFlash = true;
  }

  /**
   * Sends each active enemy in state 0, 3 or 4 to state 2, the state a finishing hit gives, and
   * leaves enemies in state 1 as they are.
   */
  public static final void killAllEnemies() {
    freezing = true;
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i].active) {
        if (enemies[i].state == 3 || enemies[i].state == 4
            || enemies[i].state == 0) {
          enemies[i].setState(2);
        }
      }
    }
    freezing = false;
  }

  // Hits the hole with the given number (1-9); a hit on nothing counts as a miss.
  public static final void hitCell(int cell) {
    // While Enemy.flashTimer is 0 or above, the press is dropped entirely: no flash and no miss.
    // drawGame shows gameImages[13] over the same span.
    if (Enemy.flashTimer >= 0)
      return;
    // The first press after roundTicks reaches 0 spends one spare and sets roundTicks to 6.
    if (roundTicks == 0 && spareCount != 0) {
      --spareCount;
      roundTicks = 6;
    }
    setHitFlash(cell);
    boolean missed = true;
    for (int i = 0; i < items.length; i++) {
      // Lanes are 0-based while cell runs 1-9, so hole 5 matches index 4.
      if (items[i].lane == cell - 1 && items[i].armed) {
        missed = false;
        items[i].armed = false;
        // Kind 0 freezes enemies for 50 frames, which also pauses the gold drain in drawHud; kind
        // 1 adds 5 gold; kind 2 clears the field and starts the bomb images.
        switch (items[i].kind) {
        case 0: {
          Enemy.freezeTimer = 50;
          break;
        }
        case 1: {
          goldCount += 5;
          break;
        }
        case 2: {
          killAllEnemies();
          bonusTimer = 8;
          break;
        }
        }
      }
    }
    // Each active enemy in the hole loses one step per press, and only the press that takes step
    // to 0 sends it to state 2 and counts as a hit, so an enemy needing two steps records one miss
    // before it falls. In states 3 and 4, drawnHeight must be at least 8 for the press to count.
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i].active) {
        if (enemies[i].lane == cell - 1) {
          if (enemies[i].state == 0 || enemies[i].state == 1) {
            enemies[i].step--;
            if (enemies[i].step == 0) {
              enemies[i].setState(2);
              missed = false;
            }
          }
          if (enemies[i].state == 3 || enemies[i].state == 4) {
            if (enemies[i].drawnHeight >= 8) {
              enemies[i].step--;
              if (enemies[i].step == 0) {
                enemies[i].setState(2);
                missed = false;
              }
            }
          }
        }
      }
    }
    // Item hits and finishing enemy hits clear missed, so only a press that achieves neither adds
    // a miss.
    if (missed)
      missCount = missCount + 1;
  }

  /**
   * Number keys 1 to 9 hit the matching hole. Keys 2, 4, 6, 8 and 5 arrive as direction or OK
   * actions, so each is honoured only when lastKeyCode shows the number key itself, and a
   * navigation key alone does nothing. OK from raw code -6 opens the in-game menu. Keys are
   * ignored during the hit flash and while stageTimer is above 50.
   */
  public static final void handleGameKey(int key) {
    if (introShowing) {
      if (keyStates[1] != 0) {
        introShowing = false;
      }
      return;
    }
    if (hitFlash)
      return;
    if (stageTimer > 50)
      return;
    switch (key) {
      case 1: {
        if (lastKeyCode == KEY_NUM2)
          hitCell(2);
        return;
      }
      case 2: {
        if (lastKeyCode == KEY_NUM8)
          hitCell(8);
        return;
      }
      case 3: {
        if (lastKeyCode == KEY_NUM4)
          hitCell(4);
        return;
      }
      case 4: {
        if (lastKeyCode == KEY_NUM6)
          hitCell(6);
        return;
      }
      case 5: {
        if (lastKeyCode == -6) {
          changeState((byte) 11);
        }
        if (lastKeyCode == KEY_NUM5)
          hitCell(5);
        return;
      }
      case 7: {
        return;
      }
      case 8: {
        hitCell(1);
        return;
      }
      case 9: {
        hitCell(3);
        return;
      }
      case 10: {
        hitCell(9);
        break;
      }
      case 14: {
        hitCell(7);
        return;
      }
    }
    return;
  }

  /**
   * Routes keys by subState. Pages 1 and 2 return to page 0 on OK or back; on pages 3 and 4 only
   * back returns, while OK leaves for the main menu or ends the run loop.
   */
  public static final void handleGameMenuKey(int key) {
    switch (subState) {
      case 0: {
        switch (key) {
          case 1: {
            // Five entries, 0 to 4: resume, volume, rules, back to the main menu, and quit, in the
            // order of the cases below.
            subMenuSelection = GameUtil.wrapUp(0, 4, subMenuSelection);
            return;
          }
          case 2: {
            subMenuSelection = GameUtil.wrapDown(0, 4, subMenuSelection);
            return;
          }
          case 5: {
            switch (subMenuSelection) {
              case 0: {
                // Resuming goes through changeState(8), which loads only missing images, so the
                // stage's timers and enemies carry on where they were.
                changeState((byte) 8);
                return;
              }
              case 1: {
                setSubState((byte) 1);
                return;
              }
              case 2: {
                setSubState((byte) 2);
                return;
              }
              case 3: {
                GameUtil.playSound("gun");
                setSubState((byte) 3);
                return;
              }
              case 4: {
                GameUtil.playSound("gun");
                setSubState((byte) 4);
                return;
              }
            }
            return;
          }
          case 6: {
            subMenuSelection = 0;
            changeState((byte) 8);
            return;
          }
        }
        return;
      }
      case 1: {
        switch (key) {
          case 3: {
            AudioManager.changeVolume(-20);
            if (AudioManager.volume != 0)
              break;
            AudioManager.musicEnabled = false;
            AudioManager.stopMusic();
            break;
          }
          case 4: {
            if (AudioManager.volume == 0) {
              AudioManager.musicEnabled = true;
              // Same silent restart as handleVolumeKey, but with track 8 for play.
              AudioManager.playMusic(8);
              AudioManager.musicVolume.setLevel(0);
              AudioManager.volume = 0;
            }
            AudioManager.changeVolume(20);
            break;
          }
          case 5:
          case 6: {
            setSubState((byte) 0);
            return;
          }
        }
        return;
      }
      case 2: {
        switch (key) {
          case 1:
          case 3: {
            --pageIndex;
            if (pageIndex >= 0)
              break;
            pageIndex = 0;
            break;
          }
          case 2:
          case 4: {
            ++pageIndex;
            if (pageIndex <= maxPage)
              break;
            pageIndex = maxPage;
            break;
          }
          case 5:
          case 6: {
            setSubState((byte) 0);
            break;
          }
        }
        return;
      }
      case 3: {
        if (key == 5) {
          subMenuSelection = 0;
          setSubState((byte) 0);
          changeState((byte) 3);
          AudioManager.playMusic(3);
          GameUtil.playSound("gun");
        }
        if (key != 6) {
          break;
        }
        setSubState((byte) 0);
        return;
      }
      case 4: {
        if (key == 5) {
          GameUtil.playSound("gun");
          mainState = -1;
        }
        if (key != 6) {
          break;
        }
        setSubState((byte) 0);
        return;
      }
    }
    return;
  }

  /**
   * Only page 2 has entry work: it re-splits the rules and resets pageIndex, so the rules open at
   * their first page.
   */
  public static final void setSubState(byte state) {
    subState = state;
    switch (subState) {
      case 2: {
        splitRules();
        break;
      }
    }
    return;
  }

  /**
   * Page 0 draws a four-row strip for entries 0 to 3 at 42 px spacing from y 88, plus a separate
   * button at y 246 for entry 4. The highlighted strip row or the selected button is drawn over
   * the plain one, and the pointer menuImages[1] sits at x 180, 6 px above the entry's row.
   */
  public static final void drawSubState(Graphics g) {
    switch (subState) {
      case 0:
        g.setClip(0, 0, 240, 320);
        g.drawImage(menuImages[0], 0, 0, 20);
        for (int i = 0; i < 4; ++i) {
          GameUtil.drawRegion(
              g,
              0,
              i * menuImages[2].getHeight() / 4,
              menuImages[2].getWidth(),
              menuImages[2].getHeight() / 4,
              (240 - menuImages[2].getWidth()) / 2,
              88 + i * 42,
              menuImages[2]);
        }
        g.drawImage(selectorImage, (240 - menuImages[3].getWidth()) / 2, 246, 20);
        if (subMenuSelection < 4) {
          GameUtil.drawRegion(
              g,
              0,
              subMenuSelection * menuImages[3].getHeight() / 4,
              menuImages[3].getWidth(),
              menuImages[3].getHeight() / 4,
              (240 - menuImages[3].getWidth()) / 2,
              88 + subMenuSelection * 42,
              menuImages[3]);
        }
        if (subMenuSelection == 4) {
          g.drawImage(selectorSelectedImage, (240 - menuImages[3].getWidth()) / 2, 246, 20);
        }
        g.drawImage(menuImages[1], 180, 82 + subMenuSelection * 42, 20);
        break;
      case 1:
        drawVolumeSetting(g);
        break;
      case 2:
        drawRulesPage(g);
        break;
      case 3:
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(-1);
        g.drawString("\u662f\u5426\u8fd4\u56de\u4e3b\u83dc\u5355\uff1f", 120, 106, 17);
        g.drawString("\u662f", 1, 319, 36);
        g.drawString("\u5426", 239, 319, 40);
        break;
      case 4:
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(-1);
        g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f\uff1f", 120, 106, 17);
        g.drawString("\u662f", 1, 319, 36);
        g.drawString("\u5426", 239, 319, 40);
        break;
      default:
        break;
    }
    return;
  }

  /**
   * Called through repaint and serviceRepaints on each frame and mirrors handleInput's switch,
   * with an unanswered network prompt drawn instead of any screen. A drawer's exception is printed
   * so later frames still paint.
   */
  public final void paint(Graphics g) {
    try {
      g.setFont(font);
      g.setClip(0, 0, 240, 320);
      if (dialogShown && !dialogAnswered) {
        drawNetworkPrompt(g);
        return;
      }
      switch (mainState) {
        case 0: {
          SplashScreen.paint(g);
          break;
        }
        case 1: {
          drawSoundPrompt(g);
          break;
        }
        case 2: {
          drawSplash(g);
          break;
        }
        case 3: {
          drawMainMenu(g);
          break;
        }
        case 4: {
          drawVolumeSetting(g);
          break;
        }
        case 5: {
          drawRulesPage(g);
          break;
        }
        case 6: {
          drawCopyrightPage(g);
          break;
        }
        case 7: {
          drawExitDialog(g);
          break;
        }
        case 8: {
          drawGame(g);
          break;
        }
        case 9: {
          drawPausedScreen(g);
          break;
        }
        case 10: {
          drawLoadingBar(g);
          break;
        }
        case 11: {
          drawSubState(g);
          break;
        }
        case 12: {
          drawNewGameConfirm(g);
          break;
        }
        case 13: {
          drawNoRecords(g);
          break;
        }
        case 15: {
          drawFailScreen(g);
          break;
        }
        case 16: {
          drawWinScreen(g);
          break;
        }
        case 17: {
          drawStory(g);
          break;
        }
        case 18: {
          drawIntroScreen(g);
          break;
        }
        case 19: {
          drawExitConfirm(g);
          break;
        }
      }
    } catch (Exception e) {
      System.out.println("paint ex = " + e + " mainState = " + mainState);
    }
    return;
  }

  /**
   * which 0 draws the left image, 1 the right, and 2 both, each anchored by its bottom corner 7 px
   * in from its side at y 313.
   */
  public static final void drawSoftKeys(Graphics g, int which) {
    g.setClip(0, 0, 240, 320);
    switch (which) {
      case 0: {
        g.drawImage(buttonImages[0], 7, 313, 36);
        break;
      }
      case 1: {
        g.drawImage(buttonImages[1], 233, 313, 40);
        break;
      }
      case 2: {
        g.drawImage(buttonImages[0], 7, 313, 36);
        g.drawImage(buttonImages[1], 233, 313, 40);
        break;
      }
    }
    return;
  }

  public static final void drawSoundPrompt(Graphics g) {
    System.out.println("mainState=" + mainState);
    g.setClip(0, 0, 240, 320);
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.drawImage(soundImages[0], 120, 40, 17);
    g.drawImage(soundImages[1], 5, 300, 20);
    g.drawImage(soundImages[2], 235 - soundImages[2].getWidth(), 300, 20);
  }

  public static final void drawSplash(Graphics g) {
    g.drawImage(anyKeyImages[1], 0, 0, 20);
    g.drawImage(anyKeyImages[2], 120, 30, 17);
    g.drawImage(anyKeyImages[3], 130, 25, 20);
    // Blinks, showing 5 frames of every 10, because frameCycle follows the frame count.
    if (frameCycle(10) < 5)
      g.drawImage(anyKeyImages[0], 120, 286, 17);
    return;
  }

  public static final void drawMainMenu(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(mainMenuImages[0], 0, 0, 20);
    // mainMenuImages[2] and [3] are strips of eight equal rows, plain and highlighted, placed 33 px
    // apart from y 50.
    for (int i = 0; i < 8; ++i) {
      GameUtil.drawRegion(g, 0, i * mainMenuImages[2].getHeight() / 8,
          mainMenuImages[2].getWidth(), mainMenuImages[2].getHeight() / 8,
          (240 - mainMenuImages[2].getWidth()) / 2, 50 + i * 33,
          mainMenuImages[2]);
    }
    // The highlighted row is drawn over the plain one at the same place, and the pointer sits at x
    // 180, 20 px above the row.
    GameUtil.drawRegion(g, 0, menuSelection * mainMenuImages[3].getHeight() / 8,
        mainMenuImages[3].getWidth(), mainMenuImages[3].getHeight() / 8,
        (240 - mainMenuImages[3].getWidth()) / 2, 50 + menuSelection * 33,
        mainMenuImages[3]);
    g.drawImage(mainMenuImages[4], 180, 30 + menuSelection * 33, 20);
    return;
  }

  public final void drawExitConfirm(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(moreImage, 120, 0, 17);
    g.setColor(-1);
    String[] lines = new String[] { "你确定要访问游戏频", "道并退出游戏吗？" };
    for (int i = 0; i < lines.length; ++i) {
      g.drawString(lines[i], 120, 80 + i * 22, 17);
    }
    g.drawString("确定", 1, 320 - font.getHeight(), 20);
    g.drawString("返回", 240 - font.stringWidth("退出"), 320 - font.getHeight(), 20);
    return;
  }

  /**
   * Knob x is volume / 20 * 27 + 40, so volume 0 sits at x 40 and volume 60 at 3 * 27 + 40 = 121;
   * integer division snaps any other volume down to a step of 20.
   */
  public static final void drawVolumeSetting(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(mainMenuImages[1], 0, 0, 20);
    g.drawImage(mainMenuImages[5], 120, 25, 17);
    g.drawImage(mainMenuImages[6], 120, 180, 17);
    g.drawImage(mainMenuImages[7], AudioManager.volume / 20 * 27 + 40, 160, 20);
    drawSoftKeys(g, 2);
    return;
  }

  public static final void drawRulesPage(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(mainMenuImages[1], 0, 0, 20);
    g.drawImage(mainMenuImages[8], 120, 25, 17);
    int line = 0;
    while (line < linesPerPage
        && line + pageIndex * linesPerPage <= pageLines.length - 1) {
      g.setColor(0);
      g.drawString(pageLines[line + pageIndex * linesPerPage], (240 - textWidth) / 2 + 3, 90 + line
          * font.getHeight(), 20);
      ++line;
    }
    if (pageIndex != maxPage && frameCycle(10) < 5) {
      drawArrow(g, 120, 264, 1, 15209984, 4);
    }
    drawSoftKeys(g, 1);
    return;
  }

  public static final void drawCopyrightPage(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(mainMenuImages[1], 0, 0, 20);
    g.drawImage(mainMenuImages[9], 120, 25, 17);
    g.setColor(0);
    int line = 0;
    while (line < linesPerPage
        && line + pageIndex * linesPerPage <= pageLines.length - 1) {
      g.setColor(0);
      g.drawString(pageLines[line + pageIndex * linesPerPage],
          (240 - textWidth) / 2 + 3,
          90 + line * font.getHeight(), 20);
      ++line;
    }
    if (pageIndex != maxPage && frameCycle(10) < 5) {
      drawArrow(g, 120, 264, 1, 15209984, 4);
    }
    drawSoftKeys(g, 1);
    return;
  }

  /**
   * Draws and advances at once: each paint adds 5 to loadingProgress, and each full 27 adds a 30
   * px segment, so 240 is reached after 48 paints and shows 8 segments. With loadingDone set,
   * reaching 240 enters state 8 and drops the loading images; without it, the bar stops at 240 and
   * waits.
   */
  public final void drawLoadingBar(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(loadingImages[0], 0, 0, 20);
    for (int i = 0; i < loadingProgress / 27; i++) {
      g.drawImage(loadingImages[1], 2 + i * 30, 270, 20);
    }
    g.setClip(0, 0, 240, 320);
    g.setColor(9490660);
    if (loadingDone) {
      loadingProgress += 5;
      if (loadingProgress >= 240) {
        loadingProgress = 240;
        changeState((byte) 8);
        for (int i = 0; i < loadingImages.length; i++) {
          loadingImages[i] = null;
        }
      }
    } else if (loadingProgress < 240) {
      loadingProgress += 5;
    }
  }

  /**
   * The first step is a black yes/no question; once showingMore is set, the promotional image and
   * three lines take its place.
   */
  public static final void drawExitDialog(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(moreImage, 0, 0, 20);
    g.setColor(-1);
    if (showingMore) {
      String[] lines = new String[] { "更多精彩游戏", "尽在游戏频道", "wap.games.example" };
      for (int i = 0; i < lines.length; ++i) {
        g.drawString(lines[i], 120, 80 + i * 22, 17);
      }
      g.drawString("确定", 1, 320 - font.getHeight(), 20);
      g.drawString("退出", 240 - font.stringWidth("退出"), 320 - font.getHeight(),
          20);
    } else {
      g.setColor(0);
      g.fillRect(0, 0, 240, 320);
      g.setColor(16777215);
      g.drawString("是否退出游戏？", 120, 50, 17);
      g.drawString("是", 1, 320 - font.getHeight(), 20);
      g.drawString("否", 240 - font.stringWidth("否"), 320 - font.getHeight(),
          20);
    }
    return;
  }

  public static final void drawPausedScreen(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("暂停中，按任意键继续", 120, 106, 17);
    return;
  }

  /**
   * The submit prompt and then the submitted notice take priority over the win image, as in
   * drawFailScreen.
   */
  public static final void drawWinScreen(Graphics g) {
    if (resultShown) {
      drawSubmitPrompt(g);
      return;
    }
    if (resultActive) {
      drawSubmitted(g);
      return;
    }
    g.drawImage(winImage, 0, 0, 20);
    return;
  }

  /**
   * Same order as drawWinScreen, plus the right soft key on the plain fail image.
   */
  public static final void drawFailScreen(Graphics g) {
    if (resultShown) {
      drawSubmitPrompt(g);
      return;
    }
    if (resultActive) {
      drawSubmitted(g);
      return;
    }
    g.drawImage(failImage, 0, 0, 20);
    drawSoftKeys(g, 1);
    return;
  }

  public static final void drawNewGameConfirm(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("开始新的游戏将会", 120, 106, 17);
    g.drawString("覆盖原有游戏记录", 120, 128, 17);
    g.drawString("确定开始新游戏？", 120, 150, 17);
    g.drawString("确定", 1, 319, 36);
    g.drawString("取消", 239, 319, 40);
    return;
  }

  public static final void drawNoRecords(Graphics g) {
    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    g.setColor(-1);
    g.drawString("无游戏记录！", 120, 106, 17);
    g.drawString("返回", 239, 319, 40);
    return;
  }

  /**
   * Shown in state 18 over the finished stage's background, since startStage loads the next
   * background only after OK.
   */
  public static final void drawIntroScreen(Graphics g) {
    g.drawImage(stageBackground, 0, 0, 20);
    g.drawImage(listImages[0], 120, 58, 17);
    g.drawImage(listImages[1], 5, 290, 20);
  }

  /**
   * Lines start just below the 240 px clip window, y 20 to 260, and rise one pixel per frame as
   * scrollStory raises scrollOffset.
   */
  public static final void drawStory(Graphics g) {
    g.drawImage(anyKeyImages[1], 0, 0, 20);
    g.setColor(-1);
    g.setClip(0, 20, 240, 240);
    for (int i = 0; i < storyLines.length; ++i) {
      g.drawString(storyLines[i], 20, 260 + i * font.getHeight()
          - scrollOffset, 20);
    }
    return;
  }

  /**
   * Also advances the hit flash on each paint. Layers go background, enemies, bottom bar, hit
   * sprite, HUD with gold, score and the stage's target threshold, items, then the bomb sequence
   * and the flash overlay centred with anchor 3 (HCENTER|VCENTER).
   */
  public final void drawGame(Graphics g) {
    if (introShowing) {
      g.drawImage(gameImages[8], 120, 160, 3);
      return;
    }
    g.drawImage(stageBackground, 0, 0, 20);
    if (stageTimer >= 100) {
      g.drawImage(gameImages[0], 120, 120, 17);
      // Shows stage + 1 padded to two digits, so stage 0 reads 01.
      drawNumberPadded(g, stage + 1, 114, 132, gameImages[1]);
      return;
    }
    if (stageTimer > 50) {
      // Hole numbers sit 13 px left of and 28 px above each hole point, 2 px inside the spot the
      // hit sprite uses.
      for (int i = 0; i < 9; ++i) {
        g.drawImage(
            holeNumberImages[i],
            enemyPositions[stage / 5][i * 2] - 15 + 2,
            enemyPositions[stage / 5][i * 2 + 1] - 30 + 2,
            20);
      }
      return;
    }
    Enemy.drawAll(g);
    g.drawImage(gameImages[6], 0, 320, 36);
    if (hitFlash) {
      hitFrames--;
      // After the decrement hitFrames is 2, 1, then 0, so the source x runs 32, 64, 96 across 32
      // px frames. The sprite is placed 15 px left of and 30 px above the hole point; cell 5 reads
      // pair indexes 8 and 9, point (125, 175).
      GameUtil.drawRegion(g, 96 - hitFrames * 32, 0, 32, 32,
          enemyPositions[stage / 5][(hitPosition - 1) * 2] - 15,
          enemyPositions[stage / 5][(hitPosition - 1) * 2 + 1] - 30, gameImages[2]);
      if (hitFrames <= 0) {
        hitFlash = false;
      }
    }
    drawHud(g);
    g.drawImage(gameImages[4], 130, 10, 20);
    drawNumber(g, score, 180, 12, gameImages[5]);
    g.drawImage(gameImages[7], 200, 10, 20);
    drawNumber(g, Enemy.thresholds[stage], 220, 12, gameImages[5]);
    Item.drawItems(g);
    // bonusTimer 8 and 7 show image 9, 6 and 5 image 10, 4 and 3 image 11, and 2 and 1 image 12;
    // at 0 and below nothing shows.
    if (bonusTimer > 6) {
      g.drawImage(gameImages[9], 120, 160, 3);
    } else if (bonusTimer > 4) {
      g.drawImage(gameImages[10], 120, 160, 3);
    } else if (bonusTimer > 2) {
      g.drawImage(gameImages[11], 120, 160, 3);
    } else if (bonusTimer > 0) {
      g.drawImage(gameImages[12], 120, 160, 3);
    }
    if (Enemy.flashTimer >= 0) {
      g.drawImage(gameImages[13], 120, 160, 3);
    }
    return;
  }

  // Draws the gold counter and drains one gold every 21 frames; at zero the stage is lost.
  private void drawHud(Graphics g) {
    g.setClip(0, 0, 240, 320);
    g.drawImage(gameImages[3], 10, 10, 20);
    drawNumber(g, goldCount, 70, 12, gameImages[5]);
    // Runs inside paint, so the drain and a failing state change happen while drawing and take
    // effect from the next frame's input.
    if (mainState == 8) {
      // The drain counter stands still while Enemy.freezeTimer is 0 or above, so a freeze also
      // pauses the drain.
      if (Enemy.freezeTimer < 0) {
        goldDrainTicks = goldDrainTicks + 1;
      }
      if (goldDrainTicks > 20) {
        // Gold is checked only when the counter passes 20, so once gold reaches 0 the stage fails
        // at the next rollover, up to 21 frames later.
        if (goldCount == 0 || goldCount < 0) {
          changeState((byte) 15);
          resultShown = true;
          resultActive = false;
          return;
        } else {
          goldDrainTicks = 0;
          goldCount--;
        }
      }
    }
  }

  /**
   * image is a strip of ten equal digit cells, 0 to 9, and each digit's cell is copied to a spot
   * spread around x; negative numbers draw nothing.
   */
  public static final void drawNumberPadded(Graphics g, int number, int x, int y, Image image) {
    int digitWidth = image.getWidth() / 10;
    int height = image.getHeight();
    if (number < 0) {
      return;
    }
    String digits = String.valueOf(number);
    if (digits.length() == 1) {
      digits = "0" + digits;
    }
    for (int i = 0; i < digits.length(); ++i) {
      String digit = digits.substring(i, i + 1);
      // Example: with 8 px digits, 7 becomes "07", length 2, shift (8 * 1) >> 1 = 4, so the digits
      // land at x - 4 and x + 4.
      GameUtil.drawRegion(g, Integer.parseInt(digit) * digitWidth, 0, digitWidth, height, i
          * digitWidth - (digitWidth * (digits.length() - 1) >> 1) + x, y, image);
    }
    return;
  }

  /**
   * Same as drawNumberPadded without the leading zero: 123 with 8 px digits lands at x - 8, x and
   * x + 8.
   */
  public static final void drawNumber(Graphics g, int number, int x, int y, Image image) {
    int digitWidth = image.getWidth() / 10;
    int height = image.getHeight();
    if (number < 0) {
      return;
    }
    String digits = String.valueOf(number);

    for (int i = 0; i < digits.length(); ++i) {
      String digit = digits.substring(i, i + 1);
      GameUtil.drawRegion(g, Integer.parseInt(digit) * digitWidth, 0, digitWidth, height, i
          * digitWidth - (digitWidth * (digits.length() - 1) >> 1) + x, y, image);
    }
    return;
  }

  // Draws a filled triangle arrow pointing in the given direction (0 up, 1 down, 2 left, 3 right).
  public static final void drawArrow(Graphics g, int x, int y, int direction, int color, int size) {
    g.setColor(color);
    switch (direction) {
      case 0: {
        // Step i draws a row 2i + 1 px wide, so size 4 gives rows of 1, 3, 5 and 7 px; direction 0
        // widens downward from its tip at y, and direction 1 widens upward from it.
        for (int i = 0; i < size; i++) {
          g.drawLine(x - i, y + i, x + i, y + i);
        }
        break;
      }
      case 1: {
        for (int i = 0; i < size; i++) {
          g.drawLine(x - i, y - i, x + i, y - i);
        }
        break;
      }
      case 2: {
        g.setColor(color);
        for (int i = 0; i < size; i++) {
          g.drawLine(x + i, y - i, x + i, y + i);
        }
        break;
      }
      case 3: {
        g.setColor(color);
        for (int i = 0; i < size; i++) {
          g.drawLine(x - i, y - i, x - i, y + i);
        }
        break;
      }
    }
    return;
  }

  /**
   * Input, update, then repaint with serviceRepaints, so the paint finishes before the next frame.
   * The busy wait fills the rest of 50 ms from the frame's start, giving at most 20 frames a
   * second, and a slower frame skips the wait. An exception ends only its own frame, and once
   * mainState is -1 the loop stops and the MIDlet exits.
   */
  public final void run() {
    while (mainState != -1) {
      try {
        long frameEnd = System.currentTimeMillis() + 50L;
        handleInput();
        updateFrame();
        repaint();
        serviceRepaints();
        while (frameEnd > System.currentTimeMillis()) {}
      } catch (Exception e) {
        System.out.println(" run er : " + e);
      }
    }
    gunstarMIDlet.exitApp();
  }

  /**
   * Asks the MIDlet to open a fixed address with platformRequest; a ConnectionNotFoundException is
   * printed and the game goes on.
   */
  public static final void openWebsite(String webType) {
    try {
      gunstarMIDlet.instance.platformRequest("http://portal.example/go");
    } catch (ConnectionNotFoundException e) {
      System.out.println("\u8bbf\u95ee\u7f51\u7ad9\u51fa\u9519" + e);
    }
  }

  /**
   * Returns 0 on every bound-th frame counted by updateFrame; drawSplash and the page arrows blink
   * with it, and updateGame spawns with it.
   */
  public static final int frameCycle(int bound) {
    return frameCounter % bound;
  }

  /**
   * Runs on the event thread: records the raw code, then, under the keyStates lock, stores the
   * action as both pending and held.
   */
  public final void keyPressed(int keyCode) {
    lastKeyCode = keyCode;
    synchronized (keyStates) {
      keyStates[2] = keyStates[3] = mapKeyToAction(keyCode);
    }
  }

  /**
   * Clears only the held slot, so a quick tap is still read once by the next frame.
   */
  public final void keyReleased(int keyCode) {
    keyStates[3] = 0;
    // A press that no frame has read yet keeps its raw code for the frame that reads it.
    if (keyStates[2] == 0)
      lastKeyCode = 0;
  }

  /**
   * When the canvas is hidden, music stops, the current screen is saved and state 9 is shown; a
   * second hide while paused doesn't overwrite savedState with 9. State 9 keeps moreImage, so
   * states 7 and 19 still have it on resume.
   */
  public final void hideNotify() {
    if (mainState != 9) {
      AudioManager.stopMusic();
      savedState = mainState;
      changeState((byte) 9);
    }
  }

  /**
   * frameCounter advances before the state update, so the update and the paint that follows see
   * the same count; only the splash, game and story screens have per-frame logic.
   */
  public final void updateFrame() {

    ++frameCounter;
    try {
      switch (mainState) {
        case 0: {
          splashScreen.update();
          break;
        }
        case 8: {
          updateGame();
          break;
        }
        case 17: {
          scrollStory();
          break;
        }
      }
    } catch (Exception e) {
      System.out.println("update ex = " + e + "mainState = " + mainState);
    }
    return;
  }

  /**
   * Ends once scrollOffset reaches 240 + h * n, for font height h and n lines: the last line,
   * drawn at 260 + (n - 1) * h - scrollOffset, then sits at 20 - h, just above the clip top. With
   * a 12 px font and 10 lines that takes 360 frames, then the first stage starts.
   */
  public static final void scrollStory() {

    scrollOffset = scrollOffset + 1;
    if (scrollOffset >= 320 + font.getHeight() * storyLines.length - 80) {
      changeState((byte) 8);
      startStage();
    }
  }

  /**
   * Does nothing until the intro is dismissed, then lowers stageTimer every frame; only at 50 and
   * below does it run the timers, enemies and spawns. freezeTimer, flashTimer and bonusTimer stop
   * at -10, their idle value.
   */
  public static final void updateGame() {
    if (introShowing) {
      return;
    }
    stageTimer--;
    if (stageTimer > 50)
      return;
    if (Enemy.freezeTimer > -10) {
      --Enemy.freezeTimer;
    }
    if (Enemy.flashTimer > -10) {
      --Enemy.flashTimer;
    }
    if (bonusTimer > -10) {
      --bonusTimer;
    }
    Enemy.updateAll();
    // frameCycle returns frameCounter mod n, so this fires once every n frames rather than at
    // random. Stage 0 gives n = 25; stage 9 gives (8 - 3)*3 + 1 + 18 = 34.
    if (frameCycle((8 - stage / 3) * 3 + 1 + stage * 2) == 0 && !spawnPaused) {
      spawnEnemy();
    }
  }

  /**
   * Creates the pools; stages then only toggle the active and armed flags on these objects.
   */
  public static final void initArrays() {
    stage = 0;
    for (int i = 0; i < enemies.length; i++) {
      enemies[i] = new Enemy();
    }
    for (int i = 0; i < items.length; i++) {
      items[i] = new Item();
    }
  }

  /**
   * Gold starts 5 higher every three stages: stage 0 gets 50, stage 7 gets 60, and stage 19 gets
   * 80. The background cycles through five images by stage % 5.
   */
  public static final void startStage() {
    goldCount = 50 + stage / 3 * 5;
    Enemy.freezeTimer = -10;
    stageBackground = null;
    stageBackground = loadImage(3, (stage % 5) + "");
    // 130 frames of lead-in. From 130 to 100 the stage number shows; from 99 to 51 all nine
    // hole numbers show at their holes. Input and updateGame wait until the timer reaches 50.
    stageTimer = 130;
    bonusCounter = 0;
    spawnCounter = 0;
    missCount = 0;
    spawnPaused = false;
    timeLeft = 10;
    delayCounter = 5;
    hitFlash = false;
    firstPress = true;
    for (int i = 0; i < enemies.length; i++) {
      enemies[i].active = false;
    }
    // Stages 0 to 4 start four enemies and stages 15 to 19 start seven; the slot index is passed
    // as the lane, so holes 1 to 4 fill first.
    for (int i = 0; i < 4 + stage / 5; i++) {
      enemies[i].spawn(GameUtil.randomBetween(0, 6), i);
    }
    for (int i = 0; i < items.length; i++) {
      items[i].armed = false;
    }
    // Read here only by drawLoadingBar, which needs it to finish the bar and enter play.
    loadingDone = true;
  }

  // Spawns an enemy in a random hole unless that hole is already taken.
  public static final void spawnEnemy() {
    boolean laneFree = true;
    // One random draw per call: a taken hole skips this spawn without trying another, and with all
    // seven slots active nothing spawns.
    int lane = GameUtil.randomBetween(0, 8);
    for (int i = 0; i < enemies.length; i++) {
      if (enemies[i].active && lane == enemies[i].lane) {
        laneFree = false;
        break;
      }
    }
    if (laneFree) {
      for (int i = 0; i < enemies.length; i++) {
        if (!enemies[i].active) {
          enemies[i].spawn(GameUtil.randomBetween(0, 6), lane);
          break;
        }
      }
    }
  }

  /**
   * Counts down delayCounter first, then timeLeft, and fails the stage at 0. After startStage sets
   * delay 5 and time 10, the first five calls only drain the delay, and the fifteenth brings
   * timeLeft to 0 and enters state 15.
   */
  public static final void updateTimers() {
    if (delayCounter > 0) {
      --delayCounter;
      return;
    }
    --timeLeft;
    if (timeLeft <= 0) {
      changeState((byte) 15);
    }
  }
}
