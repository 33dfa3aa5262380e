/*
 * Base for reply post-processing: handle first strips every "########<digits>########" marker from
 * the reply text, then passes the cleaned reply to the subclass's processText.
 */
package kd.scmc.msmob.webapi.business.reply;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.scmc.msmob.webapi.vo.PromptParams;
import kd.scmc.msmob.webapi.vo.Reply;

public abstract class AbstractReplyHandler {

    private final Pattern compile = Pattern.compile("########\\d+########");

    private void cleanText(Reply reply) {
        String text = reply.getText();
        Matcher matcher = compile.matcher(text);
        if (matcher.find()) {
            reply.setText(matcher.replaceAll(""));
        }
    }

    protected abstract void processText(PromptParams prompt, Reply reply);

    public void handle(PromptParams prompt, Reply reply) {
        // Cleaning runs first, so subclasses see, for example, "########12########Steel" as
        // "Steel".
        cleanText(reply);
        processText(prompt, reply);
    }
}
