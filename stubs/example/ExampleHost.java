// Stand-in for the game itself: boots the mod the way one loader does, then plays a single-player
// game with its integrated server. Alex plays on this client; Bob is a second player connected
// from elsewhere. Commands come one per line from standard input; after each, it prints what Alex
// now sees.
package example;

import com.drareno.gamesofantiquity.GamesOfAntiquity;
import com.drareno.gamesofantiquity.board.TwoBlockBoard;
import com.drareno.gamesofantiquity.forge.ForgeGamesOfAntiquity;
import com.drareno.gamesofantiquity.forge.ForgeGamesOfAntiquityClient;
import com.drareno.gamesofantiquity.forge.ForgeNetwork;
import com.drareno.gamesofantiquity.neoforge.NeoForgeGamesOfAntiquity;
import com.drareno.gamesofantiquity.neoforge.NeoForgeGamesOfAntiquityClient;
import com.drareno.gamesofantiquity.network.GoaPayloads;
import com.drareno.gamesofantiquity.senet.board.SenetBoardBlock;
import com.drareno.gamesofantiquity.senet.network.SenetPayloads;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.SimpleChannel;

public final class ExampleHost {
    private static final long TICK_MILLIS = 50L;

    public final String loader;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final Minecraft client;
    public final ServerPlayer alex = new ServerPlayer(level, UUID.nameUUIDFromBytes("Alex".getBytes()), "Alex");
    public final ServerPlayer bob = new ServerPlayer(level, UUID.nameUUIDFromBytes("Bob".getBytes()), "Bob");
    private final List<String> tab = new ArrayList<>();
    private IEventBus neoModBus;
    private BusGroup forgeModBus;
    private BlockPos lastBoard;
    private long nextTick;

    public ExampleHost(String loader, Path gameDir) {
        this.loader = loader;
        client = new Minecraft(gameDir.toFile(), server);
        client.serverPlayer = alex;
        alex.client = client;
        alex.setPos(new Vec3(0.5, 64, 0.5));
        bob.setPos(new Vec3(0.5, 64, 4.5));
        switch (loader) {
            case "fabric" -> bootFabric(gameDir);
            case "neoforge" -> bootNeoForge();
            case "forge" -> bootForge(gameDir);
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": use fabric, neoforge or forge");
        }
        join(alex);
        join(bob);
    }

    private void bootFabric(Path gameDir) {
        FabricLoader fabric = new FabricLoader(gameDir);
        fabric.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        fabric.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        BuiltInRegistries.freeze();
        // The Fabric tab event fires once, at boot, into a collector that keeps only each entry's
        // translated name; in the game Fabric fires it whenever the tab's contents are built.
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS).invoker().modifyOutput(this::listInTab);
    }

    private void bootNeoForge() {
        neoModBus = BusBuilder.builder().build();
        new NeoForgeGamesOfAntiquity(neoModBus, new ModContainer(GamesOfAntiquity.MOD_ID));
        neoModBus.register(NeoForgeGamesOfAntiquityClient.class);
        // RegisterEvent is posted only for the block, item and block entity type registries, while
        // NeoForge posts one for every registry.
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            neoModBus.post(new RegisterEvent(registry));
        }
        BuiltInRegistries.freeze();
        neoModBus.post(new RegisterPayloadHandlersEvent());
        neoModBus.post(new RegisterClientPayloadHandlersEvent());
        neoModBus.post(new net.neoforged.fml.event.lifecycle.FMLClientSetupEvent());
        neoModBus.post(new net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers());
        neoModBus.post(new net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent(
                CreativeModeTabs.FUNCTIONAL_BLOCKS, this::listInTab));
    }

    private void bootForge(Path gameDir) {
        FMLPaths.setGameDir(gameDir);
        forgeModBus = new BusGroup();
        new ForgeGamesOfAntiquity(new FMLJavaModLoadingContext(forgeModBus));
        forgeModBus.register(MethodHandles.lookup(), ForgeGamesOfAntiquityClient.class);
        for (Registry<?> registry : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK_ENTITY_TYPE)) {
            forgeModBus.bus(net.minecraftforge.registries.RegisterEvent.class)
                    .post(new net.minecraftforge.registries.RegisterEvent(registry));
        }
        BuiltInRegistries.freeze();
        forgeModBus.bus(FMLClientSetupEvent.class).post(new FMLClientSetupEvent());
        forgeModBus.bus(net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers.class)
                .post(new net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers());
        net.minecraftforge.event.BuildCreativeModeTabContentsEvent.BUS.post(
                new net.minecraftforge.event.BuildCreativeModeTabContentsEvent(CreativeModeTabs.FUNCTIONAL_BLOCKS, this::listInTab));
    }

    private void listInTab(net.minecraft.world.level.ItemLike item) {
        tab.add(Component.translatable(item.asItem().getDescriptionId()).getString());
    }

    /** What the loader registered: blocks, items, block entity types, payload types, renderers, and the tab. */
    public String report() {
        List<String> serverbound = new ArrayList<>();
        List<String> clientbound = new ArrayList<>();
        switch (loader) {
            case "fabric" -> {
                PayloadTypeRegistry.serverboundPlay().ids().forEach(id -> serverbound.add(id.toString()));
                PayloadTypeRegistry.clientboundPlay().ids().forEach(id -> clientbound.add(id.toString()));
            }
            case "neoforge" -> {
                PayloadRegistrar.ids(true).forEach(id -> serverbound.add(id.toString()));
                PayloadRegistrar.ids(false).forEach(id -> clientbound.add(id.toString()));
            }
            default -> SimpleChannel.messageTypes().forEach(type -> serverbound.add(type.getSimpleName()));
        }
        return "Loader: " + loader
                + "\nBlocks: " + BuiltInRegistries.BLOCK.keySet()
                + "\nItems: " + BuiltInRegistries.ITEM.keySet()
                + "\nBlock entity types: " + BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet()
                + (loader.equals("forge") ? "\nChannel messages: " + serverbound
                        : "\nPayload types: serverbound " + serverbound.stream().sorted().toList()
                                + ", clientbound " + clientbound.stream().sorted().toList())
                + "\nRenderers: " + BlockEntityRenderers.types().stream().map(BuiltInRegistries.BLOCK_ENTITY_TYPE::getKey).toList()
                + "\nFunctional blocks tab: " + tab;
    }

    /** Runs one command, then returns what Alex now sees. */
    public String run(String line) {
        String[] words = line.trim().split("\\s+");
        String result;
        try {
            result = switch (words[0]) {
                case "place" -> place(words[1], pos(words, 2));
                case "use" -> use(pos(words, 1));
                case "click" -> click(line.trim().substring("click".length()).trim());
                case "wait" -> waitFor(Long.parseLong(words[1]));
                case "goto" -> {
                    BlockPos to = pos(words, 1);
                    alex.setPos(new Vec3(to.getX() + 0.5, to.getY(), to.getZ() + 0.5));
                    yield "Alex walks to " + to + ".";
                }
                case "second" -> second(Arrays.copyOfRange(words, 1, words.length));
                case "reload" -> reload();
                case "render" -> render();
                case "close" -> {
                    if (client.screen != null) {
                        client.screen.onClose();
                    }
                    yield "Alex closes the screen.";
                }
                case "quit" -> quit();
                default -> "Unknown command: " + words[0];
            };
        } catch (RuntimeException exception) {
            result = "error: " + exception;
        }
        pump();
        return result + "\n" + describe();
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private String place(String kind, BlockPos pos) {
        String path = kind.equals("ur") ? "royal_game_of_ur" : kind.equals("senet") ? "reconstructed_senet" : kind;
        Item item = BuiltInRegistries.ITEM.getValue(GamesOfAntiquity.id(path));
        if (!(item instanceof BlockItem blockItem)) {
            return "This game has no " + path + " to place.";
        }
        lookAt(alex, pos);
        lastBoard = pos;
        var result = blockItem.place(new BlockPlaceContext(level, alex, pos, new ItemStack(item)));
        return "Alex places " + path + " at " + pos + ": " + result;
    }

    private String use(BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        lookAt(alex, pos);
        if (state.getBlock() instanceof TwoBlockBoard) {
            lastBoard = state.getValue(TwoBlockBoard.MAIN) ? pos : pos.relative(state.getValue(TwoBlockBoard.FACING).getCounterClockWise());
        }
        return "Alex uses " + state.getBlock() + " at " + pos + ": " + state.getBlock().use(state, level, pos, alex);
    }

    private String click(String label) {
        Screen screen = client.screen;
        if (screen == null) {
            return "No screen is open.";
        }
        for (AbstractButton button : screen.widgets()) {
            boolean tooltipMatches = button.getTooltip() != null && button.getTooltip().message().getString().equals(label);
            if ((button.getMessage().getString().equals(label) || tooltipMatches) && button.visible && button.active) {
                button.press();
                return "Alex clicks \"" + label + "\".";
            }
        }
        return "No visible, active button \"" + label + "\".";
    }

    private String waitFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long now = System.currentTimeMillis(); now < end; now = System.currentTimeMillis()) {
            sleep(Math.min(10L, end - now));
            pump();
        }
        return millis + " ms pass.";
    }

    /** Runs the server's and the client's tasks until both are idle, ticking the screen as time passes. */
    public void pump() {
        boolean busy = true;
        while (busy) {
            // Unlike the game loop, which runs queued tasks as each tick comes, this drains both
            // queues until a pass finds neither busy; the non-short-circuit | makes the client run
            // its tasks even in a pass where the server had work.
            busy = server.runTasks() | client.runTasks();
        }
        long now = System.currentTimeMillis();
        if (now >= nextTick) {
            // The screen ticks at most once per call, however long it has been since the last
            // tick, whereas the game's timer also runs the ticks it missed.
            nextTick = now + TICK_MILLIS;
            if (client.screen != null) {
                client.screen.tick();
            }
        }
    }

    private String second(String[] words) {
        if (words.length == 0) {
            return "second needs an action.";
        }
        if (words[0].equals("leave")) {
            server.getPlayerList().remove(bob);
            switch (loader) {
                case "fabric" -> ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(bob.connection, server);
                case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(bob));
                default -> net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent.BUS.post(
                        new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent(bob));
            }
            return "Bob disconnects.";
        }
        if (words[0].equals("join")) {
            join(bob);
            return "Bob connects.";
        }
        if (lastBoard == null) {
            return "No board has been used yet.";
        }
        bob.setPos(new Vec3(lastBoard.getX() + 0.5, lastBoard.getY(), lastBoard.getZ() + 2.5));
        int piece = words.length > 1 ? Integer.parseInt(words[1]) : -1;
        boolean senet = level.getBlockState(lastBoard).getBlock() instanceof SenetBoardBlock;
        // The revision comes from Bob's last received state only when that state matches this
        // board's kind; otherwise it is 0.
        long revision = bob.lastReceived instanceof GoaPayloads.BoardState state && !senet ? state.revision()
                : bob.lastReceived instanceof SenetPayloads.State state && senet ? state.revision() : 0L;
        CustomPacketPayload action = senet
                ? new SenetPayloads.Action(lastBoard, words[0], piece, revision)
                : new GoaPayloads.BoardAction(lastBoard, words[0], piece, revision);
        ServerPlayer clientPlayer = client.serverPlayer;
        // Bob has no client of his own, so his action leaves through Alex's client with
        // serverPlayer switched to Bob for the send; the finally puts Alex back even when the send
        // throws.
        client.serverPlayer = bob;
        try {
            switch (loader) {
                case "fabric" -> ClientPlayNetworking.send(action);
                case "neoforge" -> ClientPacketDistributor.sendToServer(action);
                default -> ForgeNetwork.sendToServer((GoaPayloads.BoardAction) action);
            }
        } finally {
            client.serverPlayer = clientPlayer;
        }
        return "Bob sends " + String.join(" ", words) + ".";
    }

    private void join(ServerPlayer player) {
        if (server.getPlayerList().getPlayer(player.getUUID()) != null) {
            return;
        }
        server.getPlayerList().placeNewPlayer(player);
        switch (loader) {
            // The packet sender handed to join listeners discards whatever it is given, where
            // Fabric's sends to the joining player.
            case "fabric" -> ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, payload -> { }, server);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
            default -> net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent.BUS.post(
                    new net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent(player));
        }
    }

    /** Saves every loaded board and loads it again through its own code, as across a restart. */
    private String reload() {
        int count = 0;
        for (BlockEntity saved : level.blockEntities()) {
            var tag = saved.saveWithFullMetadata(level.registryAccess());
            // This is only an in-memory round trip through each block entity's saved tag: nothing
            // is written to or read from disk.
            level.setBlockEntity(BlockEntity.loadStatic(saved.getBlockPos(), saved.getBlockState(), tag, level.registryAccess()));
            count++;
        }
        return count + " board(s) saved and loaded again.";
    }

    /** Draws the client's boards with the registered renderers; one line per piece drawn. */
    private String render() {
        List<String> pieces = new ArrayList<>();
        SubmitNodeCollector collector = (poses, renderType, geometry) -> {
            float[] sum = new float[4];
            geometry.render(poses.last(), recorder(sum));
            pieces.add(String.format(Locale.ROOT, "%s at (%.3f, %.3f, %.3f)", renderType.texture().path(),
                    sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3]));
        };
        for (BlockEntity board : client.level.blockEntities()) {
            BlockEntityRenderer<BlockEntity, BlockEntityRenderState> renderer = BlockEntityRenderers.create(board.getType());
            if (renderer != null) {
                BlockEntityRenderState state = renderer.createRenderState();
                renderer.extractRenderState(board, state, 0.0F, alex.position(), null);
                PoseStack poses = new PoseStack();
                poses.translate(board.getBlockPos().getX(), board.getBlockPos().getY(), board.getBlockPos().getZ());
                renderer.submit(state, poses, collector, new CameraRenderState());
            }
        }
        return pieces.isEmpty() ? "Nothing is drawn." : String.join("\n", pieces);
    }

    /** A vertex sink that adds up the positions it is given, and counts them in sum[3]. */
    private static VertexConsumer recorder(float[] sum) {
        return new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                sum[0] += x;
                sum[1] += y;
                sum[2] += z;
                sum[3]++;
                return this;
            }

            @Override
            public VertexConsumer setColor(int argb) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setOverlay(int overlay) {
                return this;
            }

            @Override
            public VertexConsumer setLight(int light) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        };
    }

    private String quit() {
        switch (loader) {
            // Only the stopping event fires; nothing else about the server, its players or its
            // level is stopped here.
            case "fabric" -> ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
            case "neoforge" -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(server));
            default -> net.minecraftforge.event.server.ServerStoppingEvent.BUS.post(
                    new net.minecraftforge.event.server.ServerStoppingEvent(server));
        }
        return "The server stops.";
    }

    /** The open screen's text in draw order, textures it lacks, its buttons, Alex's messages and Bob's last message. */
    public String describe() {
        List<String> lines = new ArrayList<>();
        Screen screen = client.screen;
        if (screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, -1, -1, 0.0F);
            lines.add("[screen] " + String.join(" | ", graphics.texts));
            graphics.missingTextures.forEach(texture -> lines.add("[missing texture] " + texture));
            List<String> buttons = new ArrayList<>();
            for (AbstractButton button : screen.widgets()) {
                if (button.visible && button.active) {
                    buttons.add(button.getMessage().getString()
                            + (button.getTooltip() == null ? "" : " = " + button.getTooltip().message().getString()));
                }
            }
            lines.add("[buttons] " + String.join(" | ", buttons));
        }
        lines.addAll(alex.messages);
        alex.messages.clear();
        if (bob.lastReceived instanceof GoaPayloads.BoardState state) {
            lines.add("[Bob's last state] \"" + state.message() + "\"");
        } else if (bob.lastReceived instanceof SenetPayloads.State state) {
            lines.add("[Bob's last state] \"" + state.message() + "\"");
        }
        return String.join("\n", lines);
    }

    /** Turns the player to face the position, as a player aiming at a block does. */
    private static void lookAt(ServerPlayer player, BlockPos pos) {
        double dx = pos.getX() + 0.5 - player.position().x();
        double dz = pos.getZ() + 0.5 - player.position().z();
        if (dx != 0 || dz != 0) {
            player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
    }

    public static void main(String[] args) throws IOException {
        ExampleHost host = new ExampleHost(args.length > 0 ? args[0] : "fabric", Path.of(args.length > 1 ? args[1] : "target/example"));
        System.out.println(host.report());
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Consumer<String> command = line -> System.out.println("> " + line + "\n" + host.run(line));
        for (String line; (line = input.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) {
                command.accept(line);
                if (line.trim().equals("quit")) {
                    return;
                }
            }
        }
        command.accept("quit");
    }
}
