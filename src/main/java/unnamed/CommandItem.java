package unnamed;

/**
 * A command of the control buttons' check lists and whether the user has it selected.
 */
public class CommandItem {
    private boolean selected;
    private final int command;

    public CommandItem(boolean selected, int command) {
        this.selected = selected;
        this.command = command;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCommand() {
        return command;
    }
}
