/*
 * Runs the game's menu canvas: a numeric `screen` state that `render` draws into a fresh 176x208
 * image and that `onKey` moves between the main and pause menus, the score, instructions,
 * top-score, online-score, score-submit and country-selection views. `load` must run before
 * `render` or `onKey`, since it builds the items, images and fonts they use, and `unload` drops
 * them again. The intro music lives in the shared `SoundPlayer.player`, which `load`, `unload` and
 * the sound toggle in `runMenuAction` start, stop and close depending on `PenaltyScreen.soundOn`.
 * `onKey` returns 2 only for the Start Game and Continue items, and 1 for every other key.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;


public final class MenuScreen implements Screen {
  /**
   * Labels indexed by action number: the position here is the value `runMenuAction` switches on.
   * Index 2 is rewritten by the sound toggle, and because the array is static that rewrite
   * outlives `unload`, so the next `load` rebuilds the item with the current label.
   */
  private static String[] menuItems = {
    "Start Game", "Instructions", "Sound OFF", "Top Score",
    "Global Scorecard", "About Pufferplay", "Continue",
    "Main Menu", "Exit"
  };
  /**
   * Each row lists action numbers in display order, so row 2 of the pause group is action 7.
   */
  private int[][] menuGroups;
  private Image menuBackground;
  private Image scoreImage;
  private MenuItem[] items;
  /**
   * Cursor row per menu group, indexed by `screen`; the menu cases read only entries 0 and 1.
   */
  private int[] selectedIndex;
  /**
   * Views: 0 and 1 are the menu groups, 2 the score, 20 the online list, 21 the submit prompt, 22
   * country selection, 102 instructions, 104 top scores, 105 the online prompt, 106 the about
   * text.
   */
  private int screen;
  /**
   * Shared by instructions (0..1) and the online score list (0..5); FIRE on either view resets it
   * to 0.
   */
  private int scrollOffset;
  private TextRenderer font;
  private TextRenderer numberFont;
  private boolean running;
  private WaterPolo_N60 midlet;
  private HelpText helpText;
  /**
   * The highlight bar in `render` uses the same value as the first row.
   */
  private static final int[][] colors = {{52990, 52990}, {16777215, 16777215}};
  private String[] scores;
  private String[] messages;
  /**
   * `letterIndex` runs 0..25 over `countries`; `itemIndex` stays within the current row of
   * `countries[letterIndex]`.
   */
  private int letterIndex = 0;
  private int itemIndex = 0;
  
  public MenuScreen(WaterPolo_N60 midlet) {
    // group 0 is the main menu, group 1 the in-game pause menu
    this.menuGroups = new int[][]{{0, 1, 2, 3, 4, 5, 8}, {6, 2, 7, 8}};
    this.midlet = midlet;
  }
  
  public final void load() {
    if(PenaltyScreen.soundOn) {
      // A closed player cannot restart, so it is reloaded.
      if(SoundPlayer.player == null || SoundPlayer.player.getState() == Player.CLOSED) {
        SoundPlayer.player = ImageUtil.loadMidi("/sound/intro.mid");
      }
      
      // The player is only started when it is ready and not already
      // playing, and a loop count of -1 repeats it forever.
      if(SoundPlayer.player.getState() == Player.PREFETCHED) {
        SoundPlayer.player.setLoopCount(-1);
        try {
          SoundPlayer.player.start();
        } catch(MediaException e) {
          e.printStackTrace();
        }
      }
    }
    
    // New cursors on each load, so each menu starts on its first row.
    this.selectedIndex = new int[4];
    this.items = new MenuItem[menuItems.length];
    
    // Items are rebuilt from the static labels, picking up the current sound label.
    for(int i = 0; i < this.items.length; ++i) {
      this.items[i] = new MenuItem(menuItems[i]);
    }
    
    // On an `IOException` the stack trace is printed, and the resource that failed and every
    // resource after it in this block stay null.
    try {
      this.scoreImage = Image.createImage("/graphics/score.png");
      this.menuBackground = Image.createImage("/graphics/menu.png");
      this.font = TextRenderer.create("/text/text_N60.fnt", colors);
      this.numberFont = TextRenderer.create("/text/s_num.fnt", null);
    } catch(IOException e) {
      e.printStackTrace();
    }
    
    this.running = true;
  }
  
  /**
   * Closes `SoundPlayer.player` when there is one. There is none when sound was switched off and
   * the menu reloaded, because `load` builds no player with sound off.
   */
  public final void unload() {
    this.selectedIndex = null;
    this.font = this.numberFont = null;
    this.menuBackground = this.scoreImage = null;
    this.items = null;
    
    try {
      // The player is stopped before it is closed and then dropped, so the
      // next `load` builds a fresh one.
      if(SoundPlayer.player != null) {
        if(SoundPlayer.player.getState() == Player.STARTED) {
          SoundPlayer.player.stop();
        }
        
        SoundPlayer.player.close();
      }
      SoundPlayer.player = null;
    } catch(MediaException e) {
      e.printStackTrace();
    }
    this.running = false;
  }
  
  public final Image render() {
    // A new image is built on every call. Anchor 20 is `TOP|LEFT`, so the background sits at the
    // corner.
    Image image = Image.createImage(176, 208);
    Graphics g = image.getGraphics();
    g.drawImage(this.menuBackground, 0, 0, 20);
    switch(this.screen) {
      case 0:
      case 1:
        int topOffset = 0;
        if(this.screen == 1) {
          // The pause menu is pushed 35 px lower. Its row 2 text sits at 35+70+2*18=141, and its
          // bar at 152.
          topOffset = 35;
        }
        
        for(int row = 0; row < this.menuGroups[this.screen].length; ++row) {
          // Unselected rows use colour 1. The selected row uses colour 0 and gets a 3 px bar 11 px
          // below its top.
          if(row != this.selectedIndex[this.screen]) {
            this.font.setColor(1);
          } else {
            this.font.setColor(0);
            g.setColor(52990);
            g.fillRect(30, 81 + topOffset + row * 18, 116, 3);
          }
          
          MenuItem item = this.items[this.menuGroups[this.screen][row]];
          int rowY = 70 + row * 18;
          item.draw(
            g, this.font, 88, topOffset + rowY, 17
          );
        }
        break;
      
      case 2:
        g.drawImage(this.scoreImage, 88, 70, 17);
        // Anchor 3 is `HCENTER|VCENTER`, centring the score number at (88,120).
        this.numberFont.drawString(g, PenaltyScreen.score + "", 88, 120, 3);
      // Case 2 falls through into `default`, which only breaks.
      default:
        break;
      case 20:
        this.drawScores(g);
        break;
      case 21:
        this.font.setColor(0);
        this.font.drawString(g, "Submit Score", 88, 70, 17);
        this.font.setColor(1);
        this.font.drawString(g, "Submit your score to", 88, 95, 17);
        this.font.drawString(g, "compete with gamers all", 88, 105, 17);
        this.font.drawString(g, "round the globe. (This", 88, 115, 17);
        this.font.drawString(g, "feature will depend on", 88, 125, 17);
        this.font.drawString(g, "carrier networks and", 88, 135, 17);
        this.font.drawString(g, "handset compatibility.", 88, 145, 17);
        // Anchors 20 and 24 pin these labels to the left edge at x=10 and the right edge at x=166.
        this.font.drawString(g, "Yes(*)", 10, 184, 20);
        this.font.drawString(g, "No(#)", 166, 184, 24);
        break;
      case 22:
        this.drawCountrySelect(g);
        break;
      case 102:
        this.font.setColor(0);
        this.font.drawString(g, "Instructions", 88, 70, 17);
        this.font.setColor(1);
        this.helpText.draw(g, 88, 90, 17, this.scrollOffset);
        break;
      case 104:
        g.setColor(16777215);
        g.fillRect(18, 90, 140, 95);
        g.setColor(0);
        g.fillRect(20, 92, 136, 91);
        g.setColor(16777215);
        this.font.setColor(1);
        
        // Reads `topScores[0..4]`, so that array needs at least five entries. Rows are 15 px
        // apart, each with a divider 4 px above its text.
        for(int rank = 0; rank < 5; ++rank) {
          this.font.drawString(g, rank + 1 + "", 35, 110 + rank * 15, 17);
          this.font.drawString(g, WaterPolo_N60.topScores[rank] + "", 88, 110 + rank * 15, 17);
          g.drawLine(22, 106 + rank * 15, 153, 106 + rank * 15);
        }
        
        this.font.drawString(g, "Score", 88, 97, 17);
        this.font.drawString(g, "Top 5", 35, 97, 17);
        this.font.setColor(0);
        this.font.drawString(g, "Top Score", 88, 70, 17);
        break;
      case 105:
        this.font.setColor(0);
        this.font.drawString(g, "Global Scorecard", 88, 70, 17);
        this.font.setColor(1);
        this.font.drawString(g, "Retrieval of Global", 88, 105, 17);
        this.font.drawString(g, "Scorecard will depend", 88, 118, 17);
        this.font.drawString(g, "carrier networks and", 88, 131, 17);
        this.font.drawString(g, "handset compatibility.", 88, 144, 17);
        this.font.drawString(g, "Continue(*)", 10, 184, 20);
        this.font.drawString(g, "Back(#)", 166, 184, 24);
        break;
      case 106:
        this.font.setColor(0);
        this.font.drawString(g, "About Pufferplay", 88, 70, 17);
        this.font.setColor(1);
        this.font.drawString(g, "Did you know that Fugu", 88, 90, 17);
        this.font.drawString(g, "is a delicacy? Now ", 88, 103, 17);
        this.font.drawString(g, "experience the same heart", 88, 116, 17);
        this.font.drawString(g, "pounding but yet deliciously", 88, 129, 17);
        this.font.drawString(g, "prepared menu of games", 88, 142, 17);
        this.font.drawString(g, "@ www.pufferplay.example. ", 88, 155, 17);
        this.font.drawString(g, "What r u waiting for?", 88, 168, 17);
        this.font.drawString(g, "Get Hooked!", 88, 181, 17);
    }
    
    return image;
  }
  
  public final int onKey(int keyCode) {
    switch(this.screen) {
      case 0:
      case 1:
        switch(keyCode) {
          case Canvas.UP:
          case Canvas.DOWN:
            this.items[this.menuGroups[this.screen][this.selectedIndex[this.screen]]].setHighlighted(false, 4);
            // Adding the group length first keeps the value non-negative for `%`. For the 7-row
            // main menu at row 0, UP gives (0+7-1)%7=6, which wraps to Exit.
            this.selectedIndex[this.screen] += this.menuGroups[this.screen].length;
            this.selectedIndex[this.screen] += keyCode == Canvas.UP ? -1 : 1;
            this.selectedIndex[this.screen] %= this.menuGroups[this.screen].length;
            this.items[this.menuGroups[this.screen][this.selectedIndex[this.screen]]].setHighlighted(true, 4);
            return 1;
          case Canvas.FIRE:
            return this.runMenuAction(this.menuGroups[this.screen][this.selectedIndex[this.screen]]);
          default:
            return 1;
        }
      case 2:
        switch(keyCode) {
          case Canvas.FIRE:
            // FIRE moves from the score view to the submit prompt.
            this.screen = 21;
            return 1;
          default:
            return 1;
        }
      case 20:
        switch(keyCode) {
          case Canvas.UP:
            // UP falls into `default`'s break and reaches the final `return 1`.
            if(this.scrollOffset > 0) {
              --this.scrollOffset;
            }
          
          default:
            break;
          case Canvas.DOWN:
            // The cap of 5 lets the five-row window reach `scores[9]`.
            if(this.scrollOffset < 5) {
              ++this.scrollOffset;
            }
            
            return 1;
          case Canvas.FIRE:
            this.screen = 0;
            this.scrollOffset = 0;
            return 1;
        }
        break;
      case 21:
        switch(keyCode) {
          // -7 or `#` declines, resets the form and returns to the main menu; -6 or `*` accepts
          // and opens country selection.
          case -7:
          case Canvas.KEY_POUND:
            SoundPlayer.scoreForm.setSelected(false, PenaltyScreen.score);
            SoundPlayer.scoreForm.reset();
            this.screen = 0;
            return 1;
          case -6:
          case Canvas.KEY_STAR:
            SoundPlayer.scoreForm.setSelected(true, PenaltyScreen.score);
            this.screen = 22;
            return 1;
          default:
            return 1;
        }
      case 22:
        switch(keyCode) {
          case Canvas.UP:
            // Wraps within the row: "d" has two entries, so UP at 0 goes to 1.
            this.itemIndex = this.itemIndex <= 0 ? this.itemIndex + (countries[this.letterIndex].length - 1) : this.itemIndex - 1;
            return 1;
          case Canvas.LEFT:
            // LEFT at "a" wraps to index 25. `itemIndex` is reset because rows differ in length.
            this.letterIndex = this.letterIndex <= 0 ? this.letterIndex + 25 : this.letterIndex - 1;
            this.itemIndex = 0;
            return 1;
          default:
            return 1;
          case Canvas.RIGHT:
            this.letterIndex = this.letterIndex >= 25 ? 0 : this.letterIndex + 1;
            this.itemIndex = 0;
            return 1;
          case Canvas.DOWN:
            this.itemIndex = this.itemIndex >= countries[this.letterIndex].length - 1 ? 0 : this.itemIndex + 1;
            return 1;
          case Canvas.FIRE:
            // Stores the chosen country and shows the score form, leaving `screen` at 22.
            WaterPolo_N60.country = countries[this.letterIndex][this.itemIndex];
            Display.getDisplay(this.midlet).setCurrent(SoundPlayer.scoreForm);
            return 1;
        }
      case 102:
        switch(keyCode) {
          case Canvas.UP:
            if(this.scrollOffset > 0) {
              --this.scrollOffset;
            }
          
          default:
            break;
          case Canvas.DOWN:
            // The instructions scroll only between offsets 0 and 1.
            if(this.scrollOffset < 1) {
              ++this.scrollOffset;
            }
            
            return 1;
          case Canvas.FIRE:
            this.screen = 0;
            this.scrollOffset = 0;
            return 1;
        }
        break;
      case 104:
        switch(keyCode) {
          default:
            break;
          case Canvas.FIRE:
            this.screen = 0;
        }
        break;
      
      case 105:
        switch(keyCode) {
          case -7:
          case Canvas.KEY_POUND:
            this.screen = 0;
            return 1;
          case -6:
          case Canvas.KEY_STAR:
            this.messages = new String[]{
              "Please wait while ", "retrieving online scores..."
            };
            this.screen = 20;
            // Runs during the key press. The query carries the player's name and email, each
            // passed through `ImageUtil.encode`, and "~~" is given as the second argument.
            this.scores = ImageUtil
              .fetchLines(
                "http://www.pufferplay.example/backend/globalhighscore1.asp?game=N_BasketBall&name="
                  + ImageUtil.encode(WaterPolo_N60.playerName) + "&email="
                  + ImageUtil.encode(WaterPolo_N60.playerEmail),
                "~~");
            // shown only if no scores came back
            this.messages = new String[]{"Couldn't retrieve", "data from the server."};
            return 1;
          default:
            return 1;
        }
      
      case 106:
        switch(keyCode) {
          case Canvas.FIRE:
            this.screen = 0;
            return 1;
        }
    }
    return 1;
  }
  
  public final boolean isRunning() {
    return this.running;
  }
  
  public final int getFrameDelay(int frame) {
    // The frame number is ignored; every frame uses the shared delay.
    return SoundPlayer.delay;
  }
  
  private int runMenuAction(int action) {
    // Stays 1 for every action except 0 and 6, which yield 2.
    int result = 1;
    switch(action) {
      case 0:
        ((PenaltyScreen)SoundPlayer.screens[2]).startGame();
        return 2;
      case 1:
        this.helpText = null;
        this.helpText = HelpText.create(
          "Use your mobile key pad (2,4,6,8) to move your player. Press 5 to pass the ball to your team mate. Press 0 and release it when the pointer reaches the red area in the centre of the bar, for a perfect shot.",
          this.font, 160);
        this.screen = 102;
        break;
      case 2:
        // the label shows the action the item will perform next
        if((PenaltyScreen.soundOn = !PenaltyScreen.soundOn)) {
          this.items[2].setLabel("Sound OFF");
          menuItems[2] = "Sound OFF";
          // A player is built only when none exists, looping forever; it is started only once
          // prefetched.
          if(SoundPlayer.player == null) {
            SoundPlayer.player = ImageUtil.loadMidi("/sound/intro.mid");
            SoundPlayer.player.setLoopCount(-1);
          }
          
          if(SoundPlayer.player.getState() == Player.PREFETCHED) {
            try {
              SoundPlayer.player.start();
            } catch(MediaException e) {
              e.printStackTrace();
            }
          }
          break;
        }
        
        this.items[2].setLabel("Sound ON");
        menuItems[2] = "Sound ON";
        // Turning sound off stops the player without closing it. The null check covers a menu
        // loaded with sound off, where `load` built no player.
        if(SoundPlayer.player != null && SoundPlayer.player.getState() == Player.STARTED) {
          try {
            SoundPlayer.player.stop();
          } catch(MediaException e) {
            e.printStackTrace();
          }
        }
        break;
      case 3:
        this.screen = 104;
        break;
      case 4:
        this.screen = 105;
        break;
      case 5:
        this.screen = 106;
        break;
      case 6:
        result = 2;
        break;
      case 7:
        // Clears the static `GameLoop` flags before restarting the stored match, then shows the
        // main menu.
        GameLoop match = ((PenaltyScreen)SoundPlayer.screens[2]).match;
        GameLoop.active = true;
        GameLoop.stopped = false;
        match.start();
        this.screen = 0;
        break;
      case 8:
        try {
          // `destroyApp(true)` is unconditional; a `MIDletStateChangeException` is only printed.
          this.midlet.destroyApp(true);
          break;
        } catch(MIDletStateChangeException e) {
          e.printStackTrace();
          break;
        }
      default:
        result = 1;
    }
    
    return result;
  }
  
  public final void setScreen(int screen) {
    this.screen = screen;
  }
  
  /**
   * Lowercase letters, one per `countries` row; once the strip scrolls, unselected letters are
   * uppercased when drawn.
   */
  private static final String[] alphabet = {
    "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r",
    "s", "t", "u", "v", "w", "x", "y", "z"
  };
  /**
   * Row i holds countries for `alphabet[i]`, and every row ends in "other", so no row is empty and
   * `itemIndex` 0 is always valid.
   */
  private static final String[][] countries = {
    {"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"},
    {"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei",
      "Bulgaria", "other"},
    {"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus",
      "Czech Republic", "other"},
    {"Denmark", "other"}, {"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"}, {"Finland", "France", "other"},
    {"Germany", "Ghana", "Greece", "other"}, {"Hong Kong", "Hungary", "other"},
    {"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"},
    {"Jamaica", "Japan", "Jordan", "other"}, {"Kazakhstan", "Kenya", "Kuwait", "other"}, {"Latvia", "Lebanon",
      "Libya", "Lithuania", "other"},
    {"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"},
    {"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"}, {"Oman", "other"},
    {"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"}, {"Qatar", "other"},
    {"Romania", "Russia", "other"},
    {"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain",
      "Sri Lanka", "Sweden", "Switzerland", "Syria", "other"}, {"Taiwan", "Tanzania", "Thailand", "Turkey", "other"},
    {"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay",
      "other"},
    {"Venezuela", "Vietnam", "other"}, {"other"}, {"other"}, {"Yemen", "other"},
    {"Zambia", "Zimbabwe", "other"}
  };
  
  private void drawScores(Graphics g) {
    this.font.setColor(1);
    // With no list, the two message lines set by the online prompt are drawn instead.
    if(this.scores != null) {
      g.setColor(16777215);
      g.fillRect(18, 90, 140, 95);
      g.setColor(0);
      g.fillRect(20, 92, 136, 91);
      g.setColor(16777215);
      
      for(int row = 0; row < 5; ++row) {
        // A list shorter than `scrollOffset+5` leaves the rows past its end empty.
        if(this.scrollOffset + row < this.scores.length) {
          this.font.drawString(g, this.scores[this.scrollOffset + row], 88, 110 + row * 15, 17);
        }
        
        // Dividers are drawn for all five rows, even empty ones.
        g.drawLine(22, 106 + row * 15, 153, 106 + row * 15);
      }
      
      this.font.drawString(g, "Name", 70, 97, 17);
      this.font.drawString(g, "Score", 123, 97, 17);
      this.font.drawString(g, "No", 35, 97, 17);
      this.font.setColor(0);
      this.font.drawString(g, "Global Scorecard", 88, 70, 17);
    } else {
      for(int line = 0; line < this.messages.length; ++line) {
        this.font.drawString(g, this.messages[line], 88, 110 + line * 15, 17);
      }
    }
    
  }
  
  private void drawCountrySelect(Graphics g) {
    int left = 18;
    int spacing = 10;
    int letterY = 80;
    int titleY = 70;
    byte anchor = 17;
    // Fifteen slots, 10 px apart from x=18, show part of the alphabet.
    int visibleLetters = 15;
    
    // letter strip; scrolls once the selected letter is past the visible range
    for(int slot = 0; slot < visibleLetters; ++slot) {
      // Up to "o" (index 14) the strip is fixed, and each letter sits at its own slot with the
      // selected one skipped here.
      if(this.letterIndex < visibleLetters) {
        if(slot != this.letterIndex) {
          this.font.setColor(2);
          this.font.drawString(g, alphabet[slot], left + slot * spacing, letterY, anchor);
        }
      } else if(slot != visibleLetters - 1) {
        this.font.setColor(2);
        // Past "o" the strip shifts so the selection lands in the last slot. For index 20, slots
        // 0..13 show "G".."T" and slot 14 is left for the selected letter.
        this.font.drawString(g, alphabet[slot + (this.letterIndex - (visibleLetters - 1))].toUpperCase(), left + slot * spacing, letterY, anchor);
      }
    }
    
    this.font.setColor(0);
    this.font.drawString(g, "Select Your Country", 88, titleY, anchor);
    if(this.letterIndex < visibleLetters) {
      this.font.drawString(g,
        alphabet[this.letterIndex], left + this.letterIndex * spacing, letterY, anchor);
    } else {
      // A scrolled selection is drawn lowercase at the last slot, x=18+14*10=158.
      this.font.drawString(g, alphabet[this.letterIndex], left + (visibleLetters - 1) * spacing, letterY, anchor);
    }
    
    // Entries are 9 px apart from y=90, so row "s" with 12 entries ends at y=189.
    for(int entry = 0; entry < countries[this.letterIndex].length; ++entry) {
      if(entry != this.itemIndex) {
        this.font.setColor(2);
        this.font.drawString(g, countries[this.letterIndex][entry], 88, 90 + entry * 9, 17);
      }
    }
    
    this.font.setColor(0);
    // The selected country is drawn last, in colour 0, at its own row position.
    this.font.drawString(g, countries[this.letterIndex][this.itemIndex], 88, 90 + this.itemIndex * 9, 17);
  }
}
