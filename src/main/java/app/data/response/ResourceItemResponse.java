package app.data.response;

import message.Envelope;

public class ResourceItemResponse extends Envelope<ResourceItemResponse.ResourceItem> {

    public static class ResourceItem extends ListResponse.ItemData {
    }
}
