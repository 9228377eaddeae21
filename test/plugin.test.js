// El plug-in en Spigot 1.8.8 real, arrancado con start.sh y manejado por jugadores mineflayer.
const { test, after } = require('node:test')
const assert = require('node:assert')
const { spawn } = require('node:child_process')
const fs = require('node:fs')
const os = require('node:os')
const path = require('node:path')
const mineflayer = require('mineflayer')
const { Vec3 } = require('vec3')
const ChatMessage = require('prismarine-chat')('1.8.8')

const root = path.join(__dirname, '..')
const dir = fs.mkdtempSync(path.join(os.tmpdir(), 'particles-'))
const config = path.join(dir, 'plugins/ParticlesEffectsPLUS/config.yml')
fs.writeFileSync(path.join(dir, 'server.properties'), 'online-mode=false\nserver-ip=127.0.0.1\nlevel-type=FLAT\nallow-nether=false\n')
const server = spawn('bash', ['start.sh', dir], { cwd: root, detached: true })
let log = ''
server.stdout.on('data', d => { log += d })
server.stderr.on('data', d => { log += d })
const exited = new Promise(resolve => server.on('exit', resolve))
const bots = []
let alex
after(async () => {
  bots.forEach(bot => bot.quit())
  if (server.exitCode === null) process.kill(-server.pid)
  await exited
  fs.rmSync(dir, { recursive: true, force: true })
})

const consola = command => server.stdin.write(command + '\n')
const within = (promise, ms = 5000) => Promise.race([promise, new Promise((resolve, reject) => setTimeout(() => reject(new Error('timeout')), ms).unref())])
const wait = ms => new Promise(resolve => setTimeout(resolve, ms))
const logged = (re, from = 0, ms = 10000) => within(new Promise(resolve => {
  const look = setInterval(() => re.test(log.slice(from)) && resolve(clearInterval(look)), 100)
}), ms)
const opened = bot => new Promise(resolve => { bot.once('windowOpen', resolve); setTimeout(resolve, 2000, null) })
const click = (bot, slot, mode) => bot.clickWindow(slot, 0, mode).catch(() => {}) // una transaccion rechazada lanza
const menu = window => window.slots.slice(0, 6).map(item => item && item.name)
const icons = ['cake', 'ender_pearl', 'slime_ball', 'tnt', 'end_portal_frame', 'redstone']
const title = '"Efectos de particulas"'

function join (username) {
  const bot = mineflayer.createBot({ host: '127.0.0.1', username, version: '1.8.8', auth: 'offline', hideErrors: true })
  bots.push(bot)
  return within(new Promise((resolve, reject) => {
    bot.once('spawn', () => setTimeout(resolve, 1000, bot))
    bot.on('error', reject)
  }), 15000)
}

test('start writes config.yml with every default', async () => {
  await logged(/Done \(/, 0, 600000)
  assert.match(log, /\[ParticlesEffectsPLUS\] Enabling ParticlesEffectsPLUS/)
  assert.strictEqual(fs.readFileSync(config, 'utf8'), fs.readFileSync(path.join(root, 'src/main/resources/config.yml'), 'utf8'))
})

test('/particlegui first thing on a fresh server, /devinfo, and refused on the console', async () => {
  alex = await join('Alex')
  alex.chat('/particlegui')
  const window = await opened(alex)
  assert.strictEqual(window.title, title)
  assert.deepStrictEqual(menu(window), icons)
  alex.closeWindow(window)
  const lines = ['PluginDev buy &9ExampleAuthor', 'Plugin de particulas con menu gui', 'Versiones! : &eCompatible Spigot Hack 1.8']
  const answered = Promise.all(lines.map(line => alex.awaitMessage(line)))
  alex.chat('/devinfo')
  await within(answered)
  const from = log.length
  consola('particlegui')
  consola('list')
  await logged(/players online/, from)
  assert.doesNotMatch(log.slice(from), /Exception|ERROR/)
})

test('join gives the menu item and clears the helmet and old menu items', async () => {
  const item = alex.inventory.slots[36]
  assert.strictEqual(item.name, 'blaze_powder')
  assert.strictEqual(item.customName, 'Particulas')
  assert.deepStrictEqual(item.customLore, ['Clic derecho para abrir el menu'])
  consola('replaceitem entity Alex slot.armor.head diamond_helmet')
  consola('give Alex blaze_powder 1')
  await logged(/Given \[Blaze Powder\]/)
  const from = log.length
  alex.quit()
  await logged(/Alex left the game/, from)
  alex = await join('Alex')
  assert.strictEqual(alex.inventory.slots[5], null)
  assert.deepStrictEqual(alex.inventory.items().map(i => i.slot), [36])
})

test('right-click with the menu item opens the menu, another item opens nothing', async () => {
  alex.activateItem()
  const window = await opened(alex)
  assert.strictEqual(window && window.title, title)
  alex.closeWindow(window)
  consola('give Alex dirt 1')
  await logged(/Given \[Dirt\]/)
  await wait(500)
  alex.setQuickBarSlot(1)
  alex.activateItem()
  assert.strictEqual(await opened(alex), null)
})

test('clicking an icon plays its effect with its permission, notienepermisos without', async () => {
  const packets = []
  alex._client.on('world_event', p => packets.push('event ' + p.effectId))
  alex._client.on('world_particles', p => packets.push('particles ' + p.particleId))
  consola('op Alex')
  await logged(/Opped Alex/)
  alex.chat('/particlegui')
  const window = await opened(alex)
  const effects = [['mobspawner', 'event 2004'], ['endersignal', 'event 2003'], ['slimeball', 'particles 33'],
    ['explosion', 'particles 1'], ['smoke', 'particles 11'], ['heart', 'particles 34']]
  for (const [slot, [name, packet]] of effects.entries()) {
    const message = alex.awaitMessage('Efecto ' + name + ' activado')
    click(alex, slot, 0)
    await within(message)
    assert.ok(packets.includes(packet), name + ' sin ' + packet)
  }
  await wait(500)
  assert.deepStrictEqual(menu(window), icons)
  const bob = await join('Bob')
  bob.chat('/particlegui')
  await opened(bob)
  const message = bob.awaitMessage('No tienes permisos para este efecto')
  click(bob, 0, 0)
  await within(message)
})

test('shift-click on the menu item and a click on the helmet slot are cancelled', async () => {
  alex.closeWindow(alex.currentWindow)
  await click(alex, 36, 1)
  assert.strictEqual(alex.inventory.slots[36].name, 'blaze_powder')
  consola('replaceitem entity Alex slot.armor.head diamond_helmet')
  await logged(/Replaced slot 103/, log.length)
  await click(alex, 5, 0)
  assert.strictEqual(alex.inventory.slots[5].name, 'diamond_helmet')
  assert.strictEqual(alex.inventory.selectedItem, null)
})

test('a particlegui/ChooseTopHat sign is rewritten, another sign is not', async () => {
  consola('give Alex sign 3')
  await logged(/Given \[Sign\]/)
  const lines = {}
  alex._client.on('update_sign', p => { lines[p.location.x + p.location.z] = [p.text1, p.text3].map(t => new ChatMessage(JSON.parse(t)).toMotd()) })
  for (const [dx, dz, text] of [[1, 0, 'particlegui\n\nChooseTopHat'], [-1, 0, 'particlegui\n\nmundo'], [0, 2, 'hola\n\nChooseTopHat']]) {
    await alex.equip(alex.inventory.items().find(i => i.name === 'sign'), 'hand')
    const ground = alex.blockAt(alex.entity.position.offset(dx, -1, dz))
    await alex.placeBlock(ground, new Vec3(0, 1, 0))
    alex.updateSign(alex.blockAt(ground.position.offset(0, 1, 0)), text)
  }
  await wait(1000)
  const at = Math.floor(alex.entity.position.x) + Math.floor(alex.entity.position.z)
  assert.deepStrictEqual(lines[at + 1], ['§8[§bTopHat§8]', '§aPick a TopHat!'])
  assert.deepStrictEqual(lines[at - 1], ['particlegui', 'mundo'])
  assert.deepStrictEqual(lines[at + 2], ['hola', 'ChooseTopHat'])
})

test('a world not in HabilitarMundos opens nothing; GiveOnJoin false gives no item', async () => {
  fs.writeFileSync(config, fs.readFileSync(config, 'utf8').replace('- world', '- otro').replace('GiveOnJoin: true', 'GiveOnJoin: false'))
  const from = log.length
  consola('reload')
  await logged(/Reload complete/, from)
  alex.setQuickBarSlot(0)
  alex.activateItem()
  assert.strictEqual(await opened(alex), null)
  alex.chat('/particlegui')
  assert.strictEqual(await opened(alex), null)
  const carl = await join('Carl')
  assert.strictEqual(carl.inventory.slots[36], null)
})

test('stop logs the disabling line', async () => {
  consola('stop')
  await within(exited, 30000)
  assert.match(log, /ParticlesEffectsPLUS disabling\.{7}/)
})
