import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Help: a text form that scrolls with up and down and goes back with the right soft key. */
public class HelpTest
{
    @Test
    public void helpScrollsAndGoesBack() throws Exception
    {
        Emulator.toMainMenu();
        Emulator.press(Emulator.RIGHT, Emulator.RIGHT, Emulator.FIRE);
        TextPanel help = GameApp.instance.helpForm;
        assertSame(help, GameApp.instance.currentForm);
        assertEquals(0, help.topIndex);
        assertTrue(help.hasNext());

        for (int i = 0; i < 30 && help.hasNext(); i++)
        {
            Emulator.press(Emulator.DOWN);
        }
        assertTrue(help.topIndex > 0);
        Emulator.press(Emulator.UP);
        int top = help.topIndex;
        while (help.topIndex > 0)
        {
            Emulator.press(Emulator.UP);
            assertTrue(help.topIndex <= top);
            top = help.topIndex;
        }

        Emulator.press(Emulator.RIGHT_SOFT);
        assertSame(GameApp.instance.mainForm, GameApp.instance.currentForm);

        // A text form keeps the text after a leading or a blank line.
        TextPanel form = GameApp.createTextForm();
        GameApp.setFormText(form, "\nOne\n\nTwo");
        assertEquals(2, form.items.size());
        assertEquals("Two", ((Item) form.items.lastElement()).text());
    }
}
