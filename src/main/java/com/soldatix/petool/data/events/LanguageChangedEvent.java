/*
 * Broadcasts a language change through the app event manager. It reuses one static instance, so
 * each dispatch overwrites the language that earlier handlers read through getLanguage.
 */
package com.soldatix.petool.data.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.i18n.Language;
import com.soldatix.petool.App;

public class LanguageChangedEvent implements EventInfo {

    private static final LanguageChangedEvent inst = new LanguageChangedEvent();

    private Language language;

    public Language getLanguage() {
        return language;
    }

    public static void dispatch(Language language) {
        LanguageChangedEvent event = inst;
        event.language = language;
        App.inst().getEventManager().dispatchEvent(event);
    }

}
