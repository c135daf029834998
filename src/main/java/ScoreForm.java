import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Asks for the player's name and e-mail and submits the last match's points, with them and the
 * chosen country, to the game's server. Both commands go back to the main menu.
 */
public final class ScoreForm extends Form implements CommandListener {
  private Display display;
  private Displayable game;
  private TextField name = new TextField("Name", "", 20, TextField.ANY);
  private TextField email = new TextField("E-mail", "", 40, TextField.EMAILADDR);
  Command submit = new Command("Submit", Command.OK, 1);
  Command back = new Command("Back", Command.BACK, 1);
  private boolean selected;
  private int score;

  public ScoreForm(Display display, Displayable game) {
    super("Submit Score");
    this.display = display;
    this.game = game;
    this.append(this.name);
    this.append(this.email);
    this.addCommand(this.submit);
    this.addCommand(this.back);
    this.setCommandListener(this);
  }

  /** Records whether the player chose to submit `score`; only a chosen score is sent. */
  public final void setSelected(boolean selected, int score) {
    this.selected = selected;
    this.score = score;
  }

  /** Puts the stored name and e-mail back into the fields, dropping unsent edits. */
  public final void reset() {
    this.name.setString(WaterPolo_N60.playerName);
    this.email.setString(WaterPolo_N60.playerEmail);
  }

  public final void commandAction(Command command, Displayable displayable) {
    // Without a chosen score, Submit acts like Back.
    if(command == this.submit && this.selected) {
      WaterPolo_N60.playerName = this.name.getString();
      WaterPolo_N60.playerEmail = this.email.getString();
      // The call returns once the server answers or the request fails, and its answer is not used.
      // Name and e-mail are encoded; country and score go as they are.
      ImageUtil.fetchLines(
        "http://www.pufferplay.example/backend/submitscore.asp?game=N_BasketBall&name="
          + ImageUtil.encode(WaterPolo_N60.playerName) + "&email="
          + ImageUtil.encode(WaterPolo_N60.playerEmail) + "&country=" + WaterPolo_N60.country
          + "&score=" + this.score,
        "~~");
      // Cleared so a second Submit does not send the same score again.
      this.selected = false;
    }
    // After a submit this shows the values just stored; after Back it drops the edits.
    this.reset();
    ((MenuScreen)SoundPlayer.screens[1]).setScreen(0);
    this.display.setCurrent(this.game);
  }
}
