package app.data.response;

import annotations.FieldAlias;
import message.Envelope;

import java.util.List;

public class CampaignResponse extends Envelope<CampaignResponse.CampaignList> {

    public static class CampaignList {

        @FieldAlias("")
        public List<Campaign> campaigns;

        @FieldAlias("")
        public int status;
    }

    public static class Campaign {

        @FieldAlias("")
        public int id;

        @FieldAlias("")
        public List<Tag> tags;

        @FieldAlias("")
        public ConfigWrapper.Quota window;
    }

    public static class Tag {

        @FieldAlias("")
        public String key;

        @FieldAlias("")
        public String value;

        @FieldAlias("")
        public String name;
    }
}
