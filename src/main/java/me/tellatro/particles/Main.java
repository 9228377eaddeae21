package me.tellatro.particles;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener
{

    public static final Logger log = Logger.getLogger("Minecraft");//primero como siempre logueamos para hacer seguimiento
    //a los posibles errores

    public Inventory particulas;//creamos un inventario nuevo

    @Override
    public void onEnable() {

        Bukkit.getServer().getPluginManager().registerEvents(this, this);// siguiendo con el plugin ,estructurando el valor
        //evento siendo el ,registerEvents(this, this) en el metodo onEnable();

        this.getConfig().options().copyDefaults(true);// usamos getConfig para llamar nuestro config.yml

        this.saveConfig();

        // All players share this one 27-slot menu (three rows of nine), and only slots 0 to 5 are
        // filled. onClick chooses the effect by item type, so changing an item here needs the
        // matching branch there.
        particulas = Bukkit.createInventory(null, 27, this.getConfig().getString("InventoryName"));
        particulas.setItem(0, new ItemStack(Material.CAKE));
        particulas.setItem(1, new ItemStack(Material.ENDER_PEARL));
        particulas.setItem(2, new ItemStack(Material.SLIME_BALL));
        particulas.setItem(3, new ItemStack(Material.TNT));
        particulas.setItem(4, new ItemStack(Material.ENDER_PORTAL_FRAME));
        particulas.setItem(5, new ItemStack(Material.REDSTONE));//listo todos lo items hechos y guardados xD
    }

    @Override
    public void onDisable() {
        log.log(Level.INFO, "ParticlesEffectsPLUS disabling.......");
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {//creamos el metodo OnJoin xD con PlayerJoinEvent event
        Player player = event.getPlayer();// colocamos player y este player==  event.getPlayer

        // The helmet slot is emptied on every join, whatever it held.
        player.getInventory().setHelmet(new ItemStack(Material.AIR));// le quiero quitar el casco xD

        // Every stack of the menu material is removed on each join, even when GiveOnJoin is false,
        // so a player never keeps extra copies. MenuEffects must name a valid Material.
        player.getInventory().remove(Material.getMaterial(this.getConfig().getString("MenuEffects")));


        boolean GiveOnJoin;//creamos el booleando GiveOnJoin xD
        GiveOnJoin = this.getConfig().getBoolean("GiveOnJoin");//usamos getBoolean para tomar el valor
        ItemStack particulas = new ItemStack(Material.getMaterial(this.getConfig().getString("MenuEffects")));//primer item Particulas
        //con particulas ,ItemStack new name item
        ItemMeta particulasMeta = particulas.getItemMeta();//creamos meta de particulas
        ArrayList<String> particulasLore = new ArrayList<String>();//usamos array list


        particulasMeta.setDisplayName(this.getConfig().getString(" Menu-Item-Name"));//con el meta intriducimos el config con el siguente valor

        particulasLore.add(this.getConfig().getString(" Menu-Item-lore"));
        particulasMeta.setLore(particulasLore);

        particulas.setItemMeta(particulasMeta);// valor particulas set meta ;V

        if (GiveOnJoin) {// si GiveOnJoin esta activo damos el item del menu en su slot
            // The menu item is placed only when GiveOnJoin is true, at the slot index from
            // Menu-Item-Slot, and it overwrites whatever that slot held.
            player.getInventory().setItem(this.getConfig().getInt("Menu-Item-Slot"), particulas);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event)// añidimos el metoido onintereact con playerontereved event xD
    {
        Player player = event.getPlayer();// usado otra vez el player siendo a player event.getplayer

        String worldName = player.getLocation().getWorld().getName();//nombre del mundo del jugador,
        //se compara con HabilitarMundos del config.yml
        if (this.getConfig().getStringList("HabilitarMundos").contains(worldName)) {

            if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {//si tienes el menu effets
                //e interactua en el air o en un blo crea el inventario
                if (event.getMaterial() == Material.getMaterial(this.getConfig().getString("MenuEffects"))) {//con el this
                    //obtenemos el condig string menu effecst

                    player.openInventory(particulas);//abre el inventario particulas con player metodo openInventory

                    // Cancelling keeps the right-click from also doing the item's normal use once
                    // the menu opens.
                    event.setCancelled(true);//usando evento set cancel true con parcidulas

                    player.updateInventory();//actializando inventario cn el metodo players updateInevntory
                }

            }
        }

    }

    @EventHandler
    public void onChange(SignChangeEvent event) { // Usamos EventHandowlers con el siguiente valor : (SignChangeEvent event) el evento ocurrio

        if (event.getLine(0).equalsIgnoreCase("particlegui") && event.getLine(2).equalsIgnoreCase("ChooseTopHat")) {

            event.setLine(0, "§8[§bTopHat§8]");//cambiamos las linea 0 y 2 arriba
            event.setLine(2, "§aPick a TopHat!");
        }
    }

    @Override

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Senders that are not players get false, so Bukkit answers with the command's usage.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player player = (Player) sender;
        String worldName = player.getLocation().getWorld().getName();
        // Both commands do nothing outside the worlds listed in HabilitarMundos.
        if (this.getConfig().getStringList("HabilitarMundos").contains(worldName)) {

            if ((sender instanceof Player) && command.getName().equalsIgnoreCase("particlegui")) {
                player.openInventory(particulas);
            }
            if (sender instanceof Player && command.getName().equalsIgnoreCase("devinfo")) {
                player.sendMessage("§cPluginDev buy &9ExampleAuthor");// colocamos el mesaje del de arribo
                player.sendMessage("§2Plugin de particulas con menu gui");
                player.sendMessage("§bVersiones! : &eCompatible Spigot Hack 1.8");
            }

        }

        return false;
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        Player player = (Player) event.getWhoClicked();
        String worldName = player.getLocation().getWorld().getName();
        if (this.getConfig().getStringList("HabilitarMundos").contains(worldName)) {

            // Armor raw slot 5 is locked before any other check while the player is in an enabled
            // world.
            if (event.getSlotType() == InventoryType.SlotType.ARMOR && event.getRawSlot() == 5) {//bloquea el slot de armadura 5
                event.setCancelled(true);
                player.updateInventory();//using to update inventory en player.

                return;
            }
            // A click outside the window has no slot item to check.
            if (event.getSlotType() == InventoryType.SlotType.OUTSIDE) {//click fuera del inventario
                return;
            }
            if (this.getConfig().getStringList("HabilitarMundos").contains(worldName)) {

                // A shift-click on the menu material is cancelled in any inventory, so it cannot
                // be quick-moved. A plain click is not stopped here.
                if (event.isShiftClick()) {
                    if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.getMaterial(this.getConfig().getString("MenuEffects"))) //no dejar mover el item del menu con shift
                    {
                        event.setCancelled(true);//se canela el shitfclick
                        player.updateInventory();
                    }
                }
                // The menu is recognised only by its title matching InventoryName, and every click
                // is cancelled while it is open, including clicks on the player's own slots below
                // it, so nothing can be taken out or put in.
                if (event.getInventory().getTitle().equals(this.getConfig().getString("InventoryName"))) {
                    event.setCancelled(true);
                    player.updateInventory();

                    // These returns come after the cancel, so clicking an empty slot is still
                    // blocked but sends no message.
                    if (event.getCurrentItem() == null) {
                        return;
                    }
                    if (event.getCurrentItem().getType() == Material.AIR) {
                        return;
                    }
                    // The first branch whose permission and item type both match plays its effect
                    // and returns; an item with no granted permission, or any other non-empty
                    // item, falls through to the notienepermisos message.
                    if (player.hasPermission("effect.use.mobspawner") && event.getCurrentItem().getType() == Material.CAKE) {
                        // Player.playEffect shows the effect only to this player, at their current
                        // location, with data value 10.
                        player.playEffect(player.getLocation(), Effect.MOBSPAWNER_FLAMES, 10);
                        player.sendMessage(this.getConfig().getString("message-effect-mobspawner"));
                        return;
                    }
                    if (player.hasPermission("effec.use.endersignal") && event.getCurrentItem().getType() == Material.ENDER_PEARL) {
                        player.playEffect(player.getLocation(), Effect.ENDER_SIGNAL, 10);//enderpeuarl signal listo
                        player.sendMessage(this.getConfig().getString("message-effect-endersignal"));
                        return;
                    }
                    if (player.hasPermission("effec.use.slimeball") && event.getCurrentItem().getType() == Material.SLIME_BALL) {
                        player.playEffect(player.getLocation(), Effect.SLIME, 10);
                        player.sendMessage(this.getConfig().getString("message-effect-slimeball"));
                        return;
                    }
                    if (player.hasPermission("effec.use.explosion") && event.getCurrentItem().getType() == Material.TNT) {
                        player.playEffect(player.getLocation(), Effect.EXPLOSION_LARGE, 10);
                        player.sendMessage(this.getConfig().getString("message-effect-explosion"));
                        return;
                    }
                    if (player.hasPermission("effec.use.smoke") && event.getCurrentItem().getType() == Material.ENDER_PORTAL_FRAME) {
                        player.playEffect(player.getLocation(), Effect.PARTICLE_SMOKE, 10);//smoke
                        player.sendMessage(this.getConfig().getString("message-effect-smoke"));
                        return;
                    }
                    if (player.hasPermission("effec.use.heart") && event.getCurrentItem().getType() == Material.REDSTONE) {
                        player.playEffect(player.getLocation(), Effect.HEART, 10);//corazones xD
                        player.sendMessage(this.getConfig().getString("message-effect-heart"));
                        return;
                    }

                    //sin permiso para el efecto pulsado
                    player.sendMessage(this.getConfig().getString("notienepermisos"));

                }

            }
        }

    }
}
